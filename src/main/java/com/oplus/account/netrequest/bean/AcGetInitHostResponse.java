/*
 * Gson-mapped response holding the country-to-domain map, its refresh interval in minutes and a
 * country code, which the Java field names region.
 */
package com.oplus.account.netrequest.bean;

import androidx.annotation.Keep;

import java.util.Map;

import com.google.gson.annotations.SerializedName;

@Keep
public class AcGetInitHostResponse {
  /**
   * 国家与域名映射，key为国家，value为域名
   */
  @SerializedName("countryDomainMapping")
  public Map<String, String> hostUrlMap;
  /**
   * 刷新间隔，单位：分钟
   */
  @SerializedName("refreshInterval")
  public long refreshInterval;

  @SerializedName("country")
  public String region;
}
