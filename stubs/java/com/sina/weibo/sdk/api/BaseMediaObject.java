// Stand-in for the Sina Weibo SDK's media object base (com.sina.weibo.sdk.api): the fields the app sets.
package com.sina.weibo.sdk.api;

public class BaseMediaObject {
    public String identify;
    public String title;
    public String description;
    public String defaultText;
    public String dataUrl;
    public String dataHdUrl;
    public int duration;
}
