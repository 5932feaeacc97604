package model;

import java.util.List;

import apps.AppInfo;

/** The backend's answer for this app: promoted apps and the slider's articles (read with Gson). */
public class ArticleList {
    public List<AdItem> ads;
    public List<AppInfo> articles;
}
