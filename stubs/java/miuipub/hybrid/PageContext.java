// Stand-in for the OS hybrid (H5 bridge) SDK that no registry serves: called members only.
package miuipub.hybrid;

public class PageContext {
    private String mId;
    private String mUrl;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }
}
