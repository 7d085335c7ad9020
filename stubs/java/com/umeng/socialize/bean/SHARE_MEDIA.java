// Stand-in for Umeng share's platform enum (com.umeng.socialize.bean.SHARE_MEDIA): the one platform the app uses.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN
}
