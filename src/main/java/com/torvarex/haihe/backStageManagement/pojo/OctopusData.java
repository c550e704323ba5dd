package com.torvarex.haihe.backStageManagement.pojo;

/**
 * The row type of OctopusDataMapper, which nothing calls; no member of it is read.
 */
public class OctopusData {
}
