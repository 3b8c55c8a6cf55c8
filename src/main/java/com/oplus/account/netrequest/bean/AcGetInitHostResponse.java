package com.oplus.account.netrequest.bean;

import c.a_2;

import java.util.Map;

import y4.b_2;

@a_2
public class AcGetInitHostResponse {
  /**
   * 国家与域名映射，key为国家，value为域名
   */
  @b_2("countryDomainMapping")
  public Map<String, String> hostUrlMap;
  /**
   * 刷新间隔，单位：分钟
   */
  @b_2("refreshInterval")
  public long refreshInterval;

  @b_2("country")
  public String region;
}
