package sunw.hotjava.bean;

import java.awt.Label;

/**
 * Plain stand-in for the outside browser bean: a renderer is not rebuilt, so this component only
 * shows the address of the document it was last given.
 */
public class HotJavaBrowserBean extends Label {

    public void setDocumentString(String url) {
        setText(url);
    }

    /** Nothing loads, so there is nothing to stop. */
    public void stopLoading() {
    }
}
