package app.core;

/**
 * Server answer to ExtensionRequest: {"extension": {"source": "bk"|"free"|"act", "detail": ...}}.
 * For "bk" detail is a JavascriptAction command, for "act" a page url.
 */
public class ExtensionResult {
    public Extension extension;

    public Extension getExtension() {
        return extension;
    }

    public void setExtension(Extension extension) {
        this.extension = extension;
    }

    public static class Extension {
        public String source;
        public String detail;

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }
    }
}
