/*
 * Extends WebSpiderTemplate with one extra BaseTemplate, layoutUrls, and makes it Serializable;
 * only layoutUrls is exposed by the added getter, setter and toString, which leaves the inherited
 * fields out of its text.
 */
package com.torvarex.haihe.backStageManagement.pojo;

import com.torvarex.spider.model.BaseTemplate;
import com.torvarex.spider.model.WebSpiderTemplate;

import java.io.Serializable;

public class SpiderTemplate extends WebSpiderTemplate implements Serializable {

    private static final long serialVersionUID = -4517841068552573240L;

    private BaseTemplate layoutUrls;

    public void setLayoutUrls(final BaseTemplate layoutUrls){
        this.layoutUrls = layoutUrls;
    }

    public BaseTemplate getLayoutUrls(){
        return layoutUrls;
    }

    @Override
    public String toString() {
        return "SpiderTemplate(layoutUrls="+ getLayoutUrls() +")";
    }
}
