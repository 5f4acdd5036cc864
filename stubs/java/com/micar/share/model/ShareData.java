// Stand-in for the car app's share SDK (com.micar.share, not served): what a share carries, and
// its builder (text, image, web page or mini program).
package com.micar.share.model;

public class ShareData {
    public boolean miniProgram;
    public String content;
    public String title;
    public String description;
    public String imageUrl;
    public String webpageUrl;
    public String userName;
    public String path;

    public static class Builder {
        private final ShareData data = new ShareData();

        public Builder miniProgram() {
            data.miniProgram = true;
            return this;
        }

        public Builder setContent(String content) {
            data.content = content;
            return this;
        }

        public Builder setTitle(String title) {
            data.title = title;
            return this;
        }

        public Builder setDescription(String description) {
            data.description = description;
            return this;
        }

        public Builder setImageUrl(String imageUrl) {
            data.imageUrl = imageUrl;
            return this;
        }

        public Builder setWebpageUrl(String webpageUrl) {
            data.webpageUrl = webpageUrl;
            return this;
        }

        public Builder setUserName(String userName) {
            data.userName = userName;
            return this;
        }

        public Builder setPath(String path) {
            data.path = path;
            return this;
        }

        public ShareData build() {
            return data;
        }
    }
}
