package come.yifeng.huaqiao_doctor.model;

/**
 * The envelope of every backend reply: {"success", "message", "errcode", "data"}.
 */
public class CommentData<T> {
    private boolean success;
    private String message;
    private int errcode;
    private T data;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public int getErrcode() {
        return errcode;
    }

    public T getData() {
        return data;
    }
}
