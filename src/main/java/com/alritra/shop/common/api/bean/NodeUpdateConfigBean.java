package com.alritra.shop.common.api.bean;

/**
 * 升级配置: ver 版本号, type "1" apk / "2" wgt, address 下载地址,
 * force "0" 不提示 / "1" 可选 / "2" 强制, info 更新说明, demotion 是否降级。
 */
public class NodeUpdateConfigBean {

    private String ver;
    private String type;
    private String address;
    private String force;
    private String info;
    private boolean demotion;

    public String getVer() {
        return ver;
    }

    public String getType() {
        return type;
    }

    public String getAddress() {
        return address;
    }

    public String getForce() {
        return force;
    }

    public String getInfo() {
        return info;
    }

    public boolean isDemotion() {
        return demotion;
    }
}
