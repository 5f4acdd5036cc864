package com.xiaomi.chat.model;

/**
 * Class holding question info details.
 * 
 * 
 */
public class QuestionInfo {


    /* Question name. */
    private String mQuestionName;

    /* Question value. */
    private String mQuestionValue;

    /* Getters and Setters. */
    /**
     * Gets the questionName.
     * 
     * @return String.
     */
    public String getQuestionName() {
        // Null until setQuestionName runs; no constructor takes values.
        return mQuestionName;
    }

    /**
     * Sets the questionName.
     * 
     * @param questionName.
     * 
     * @return void.
     */
    public void setQuestionName(String questionName) {
        this.mQuestionName = questionName;
    }
    
    /**
     * Gets the questionValue.
     * 
     * @return String.
     */
    public String getQuestionValue() {
        return mQuestionValue;
    }

    /**
     * Sets the questionValue.
     * 
     * @param questionValue.
     * 
     * @return void.
     */
    public void setQuestionValue(String questionValue) {
        // Name and value are independent strings; nothing checks either for null or empty.
        this.mQuestionValue = questionValue;
    }
}
