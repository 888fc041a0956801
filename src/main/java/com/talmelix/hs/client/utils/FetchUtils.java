package com.talmelix.hs.client.utils;

public class FetchUtils {
}
