/*
 * Gson bean for the domain-config result, holding the country-to-domain mapping as a raw string
 * that is not parsed here, plus a refresh interval.
 */
package com.platform.account.net.netrequest.bean;

import androidx.annotation.Keep;

@Keep
public class DynamicHostResponse {

    /**
     * 域名列表
     */
    private String countryDomainMapping;
    /**
     * 域名拉取刷新间隔
     */
    private long refreshInterval;

    public String getCountryDomainMapping() {
        return countryDomainMapping;
    }

    /**
     * The unit is not fixed by this class; a missing JSON field leaves it at 0, just as a missing
     * mapping leaves the string null.
     */
    public long getRefreshInterval() {
        return refreshInterval;
    }

    public void setCountryDomainMapping(String countryDomainMapping) {
        this.countryDomainMapping = countryDomainMapping;
    }

    public void setRefreshInterval(long refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    @Override
    public String toString() {
        return "DynamicHostResponse{" +
                "countryDomainMapping='" + countryDomainMapping + '\'' +
                ", refreshInterval=" + refreshInterval +
                '}';
    }
}
