package com.xiaomi.chat.model;

import com.xiaomi.chat.ChatApp;
import com.xiaomi.chat.util.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class holding agent configuration details.
 * 
 */
public class AgentConfigInfo {

    /* Model variables */
    private int mStatus;
    /**
     * fromJSONObject fills at most one of these three, picked by the status; the other two stay
     * null.
     */
    private SkillSetInfo mSkillSetInfo;
    private Maint mMaint;
    private HotQuestionInfo mHotQuestionInfo;
    
    /**
     * Gets the status of the agent configuration.
     * 
     * @return int.
     */
    public int getStatus() {
        return mStatus;
    }

    /**
     * Sets the status of the agent configuration.
     * 
     * 
     * @param int.
     * 
     * @return void.
     */
    public void setStatus(int status) {
        mStatus = status;
    }
    
    /**
     * Gets the skill set information of the app.
     * 
     * @return SkillSetInfo.
     */
    public SkillSetInfo getSkillSetInfo() {
        return mSkillSetInfo;
    }

    /**
     * Sets the skill set information of the app.
     * 
     * 
     * @param SkillSetInfo.
     * 
     * @return void.
     */
    public void setSkillSetInfo(SkillSetInfo skillSetInfo) {
        mSkillSetInfo = skillSetInfo;
    }
    
    /**
     * Gets the maint information of the app.
     * 
     * @return Maint.
     */
    public Maint getMaint() {
        return mMaint;
    }

    /**
     * Sets the maint information of the app.
     * 
     * 
     * @param Maint.
     * 
     * @return void.
     */
    public void setMaint(Maint maint) {
        mMaint = maint;
    }
    
    /**
     * Gets the hot question information of the app.
     * 
     * @return HotQuestionInfo.
     */
    public HotQuestionInfo getHotQuestionInfo() {
        return mHotQuestionInfo;
    }

    /**
     * Sets the hot question information of the app.
     * 
     * 
     * @param HotQuestionInfo.
     * 
     * @return void.
     */
    public void setHotQuestionInfo(HotQuestionInfo hotQuestionInfo) {
        mHotQuestionInfo = hotQuestionInfo;
    }

    public static class SkillSetInfo {
        
        private String token;
        private String endPoint;
        
        /**
         * Null, not empty, when the response has no config object or no skillSet array.
         */
        private ArrayList<SkillSet> skillSets;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getEndPoint() {
            return endPoint;
        }

        public void setEndPoint(String endPoint) {
            this.endPoint = endPoint;
        }

        public ArrayList<SkillSet> getSkillSets() {
            return skillSets;
        }

        public void setSkillSets(ArrayList<SkillSet> skillSets) {
            this.skillSets = skillSets;
        }

        public static class SkillSet {
            /* Model variables */
            private String mCode;
            private String name;

            /**
             * Gets the mcode.
             * 
             * @return String.
             */
            public String getMcode() {
                return mCode;
            }

            /**
             * Sets the mCode.
             * 
             * 
             * @param String mCode.
             * 
             * @return void.
             */
            public void setMcode(String mCode) {
                this.mCode = mCode;
            }

            /**
             * Gets the name.
             * 
             * @return String.
             */
            public String getName() {
                return name;
            }

            /**
             * Sets the name.
             * 
             * 
             * @param String name.
             * 
             * @return void.
             */
            public void setName(String name) {
                this.name = name;
            }

            /**
             * Constructor of {@link SkillSet}.
             * 
             * @param mCode
             * @param name
             */
            public SkillSet(String mCode, String name) {
                // No validation; null or empty values are stored as given.
                this.mCode = mCode;
                this.name = name;
            }
        }
    }
    
    /**
     * Maintenance information.
     */
    public static class Maint {
        /* Model variables */
        private String message;
        
        private String call;

        /**
         * Gets the message.
         * 
         * @return String.
         */
        public String getMessage() {
            return message;
        }

        /**
         * Sets the message.
         * 
         * 
         * @param String message.
         * 
         * @return void.
         */
        public void setMessage(String message) {
            this.message = message;
        }

        public String getCall() {
            return call;
        }

        public void setCall(String call) {
            this.call = call;
        }
    }

    /**
     * Hot question information.
     */
    public static class HotQuestionInfo {
        /* Model variables */
        private String message;
        
        /**
         * Null when the response has no hotQuestions array.
         */
        private ArrayList<HotQuestion> hotQuestions;

        /**
         * Gets the message.
         * 
         * @return String.
         */
        public String getMessage() {
            return message;
        }

        /**
         * Sets the message.
         * 
         * 
         * @param String message.
         * 
         * @return void.
         */
        public void setMessage(String message) {
            this.message = message;
        }

        public ArrayList<HotQuestion> getHotQuestions() {
            return hotQuestions;
        }

        public void setHotQuestions(ArrayList<HotQuestion> hotQuestions) {
            this.hotQuestions = hotQuestions;
        }

        public static class HotQuestion {
            /* Model variables */
            private String title;
            private String src;

            /**
             * Gets the title.
             * 
             * @return String.
             */
            public String getTitle() {
                return title;
            }

            /**
             * Sets the title.
             * 
             * 
             * @param String title.
             * 
             * @return void.
             */
            public void setTitle(String title) {
                this.title = title;
            }

            /**
             * Gets the src.
             * 
             * @return String.
             */
            public String getSrc() {
                return src;
            }

            /**
             * Sets the src.
             * 
             * 
             * @param String src.
             * 
             * @return void.
             */
            public void setSrc(String src) {
                this.src = src;
            }

            /**
             * Constructor of {@link HotQuestion}.
             * 
             */
            public HotQuestion(String title, String src) {
                this.title = title;
                this.src = src;
            }
        }
    }

    
    /**
     * Method that returns an {@link AgentConfigInfo} object from the supplied {@link org.json.JSONObject}.
     * 
     * @param json The {@link org.json.JSONObject} from which the {@link AgentConfigInfo} object has to be received.
     * @return The {@link AgentConfigInfo} object obtained from the JSON string.
     * @throws JSONException If there is any problem parsing the JSON string.
     */
    public static AgentConfigInfo fromJSONObject(JSONObject json) throws JSONException  {
    
        // Created up front so the method never returns null; a rejected or data-less response
        // yields status 0 with every part null.
        AgentConfigInfo agentConfig = new AgentConfigInfo();

        // Data is read only when Tags.isJSONResultOK accepts the response.
        if (Tags.isJSONResultOK(json)) {
            JSONObject dataJsonObj = json.optJSONObject("data");
            if (dataJsonObj != null) {
                // optInt gives 0 for a missing or non-numeric status, and 0 selects the skill set
                // branch below.
                int result = dataJsonObj.optInt("status");
                agentConfig.setStatus(result);
                switch (result) {
                case 0: // show skill sets
                    SkillSetInfo skillSetInfo = new SkillSetInfo();
                    String token = dataJsonObj.optString("token");
                    String endPoint = dataJsonObj.optString("endpoint");
                    // Both values are written to preferences before the rest is parsed, so they
                    // persist even if a later skill set entry throws. A missing key is stored as
                    // an empty string, replacing any earlier value.
                    Utils.Preference.setStringPref(ChatApp.getContext(), "pref_michat_token", token);
                    Utils.Preference.setStringPref(ChatApp.getContext(), "pref_michat_endpoint", endPoint);
                    skillSetInfo.setToken(token);
                    skillSetInfo.setEndPoint(endPoint);
                    JSONObject serverConfigJsonObj = dataJsonObj.optJSONObject("config");
                    JSONArray skillSetJsonArray = serverConfigJsonObj != null ? serverConfigJsonObj.optJSONArray("skillSet") : null;
                    if (skillSetJsonArray != null) {
                        ArrayList<SkillSetInfo.SkillSet> skillSets = new ArrayList<SkillSetInfo.SkillSet>();
                        for (int i = 0; i < skillSetJsonArray.length(); i++) {
                            // Null entries are skipped; any other entry that is not an object
                            // makes getJSONObject throw, which aborts the whole parse.
                            if (!skillSetJsonArray.isNull(i)) {
                                JSONObject skillSetJsonObject = skillSetJsonArray.getJSONObject(i);
                                String id = skillSetJsonObject.optString("mcode");
                                String name = skillSetJsonObject.optString("name");
                                // Order follows the array; duplicate codes are kept as separate
                                // entries.
                                skillSets.add(new SkillSetInfo.SkillSet(id, name));
                            }
                        }
                        skillSetInfo.setSkillSets(skillSets);
                    }
                    agentConfig.setSkillSetInfo(skillSetInfo);
                    break;
                case 1: // show maintenance
                    Maint maint = new Maint();
                    // A missing message or call comes back as an empty string, not null.
                    maint.setMessage(dataJsonObj.optString("message"));
                    maint.setCall(dataJsonObj.optString("call"));
                    agentConfig.setMaint(maint);
                    break;
                case 2: // show hot questions
                    JSONArray hotQueJsonArray = dataJsonObj.optJSONArray("hotQuestions");
                    HotQuestionInfo hotQuestionInfo = new HotQuestionInfo();
                    hotQuestionInfo.setMessage(dataJsonObj.optString("message"));
                    // Without the array the parsed message is dropped and getHotQuestionInfo stays
                    // null, whereas the skill set branch always attaches its object.
                    if (hotQueJsonArray != null) {
                        ArrayList<HotQuestionInfo.HotQuestion> hotQuestions = new ArrayList<HotQuestionInfo.HotQuestion>();
                        for (int i = 0; i < hotQueJsonArray.length(); i++) {
                            if (!hotQueJsonArray.isNull(i)) {
                                JSONObject hotQueJsonObj= hotQueJsonArray.getJSONObject(i);
                                String title = hotQueJsonObj.optString("title");
                                String src = hotQueJsonObj.optString("src");
                                hotQuestions.add(new HotQuestionInfo.HotQuestion(title, src));
                            }
                        }
                        hotQuestionInfo.setHotQuestions(hotQuestions);
                        agentConfig.setHotQuestionInfo(hotQuestionInfo);
                    }
                    break;
                // Any other status is recorded but leaves all three parts null.
                default:
                    break;
                }
            }
        }
        // A JSONException from a malformed skill set or hot question entry propagates instead of
        // returning a partial result.
        return agentConfig;
    }
}
