package com.talmelix.hs.client.modules.ecidbase;

/** What every caller-ID record has: its number, cache row, picture id and the reputation, verification and branding pushed with it. */
public class CallerInfoBase {
    public String telno;
    /** The cache row; -1 when the record is no cache row, 4095 for the one-time row. */
    public int rowNum = -1;
    public String picId;
    public long timestamp;
    public EcidBaseHelper.FreemiumInfo reputation;
    public EcidBaseHelper.ExtraInfo verstat;
    public EcidBaseHelper.BrandingInfo branding;
}
