package panda.keyboard.emoji.commercial.api;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the rewards server's task calls: "ret" 1 on success, else "msg" tells why; "data" is
 * the call's payload.
 */
public class ApiResponse<T> {
    @SerializedName("ret")
    public int resultCode;
    @SerializedName("msg")
    public String message;
    public T data;
}
