// Stand-in for the WeChat open SDK's shared message (com.tencent.mm.opensdk.modelmsg.WXMediaMessage): title,
// description and the shared object.
package com.tencent.mm.opensdk.modelmsg;

public class WXMediaMessage {
    /** What a message carries (a web page, ...). */
    public interface IMediaObject {
        boolean checkArgs();
    }

    public String title;
    public String description;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /** True when the message has an object that is complete. */
    public boolean checkArgs() {
        return mediaObject != null && mediaObject.checkArgs();
    }
}
