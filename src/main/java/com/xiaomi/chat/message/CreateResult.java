/*
 * Response that wraps a CreateResultBody in data, from which toString reads the room id.
 */
package com.xiaomi.chat.message;

/**
 *	The response to {@link Create}
 * 
 */
public class CreateResult extends ResponseModel  {
    private CreateResultBody data;

    public CreateResultBody getData() {
		return data;
	}

	public void setData(CreateResultBody data) {
		this.data = data;
	}

	@Override
    public String toString() {
        return "CreateResult [roomId=" + data.getRoomId() + "]";
    }
}
