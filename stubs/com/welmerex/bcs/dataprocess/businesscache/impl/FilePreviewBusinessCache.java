package com.welmerex.bcs.dataprocess.businesscache.impl;

import com.welmerex.bcs.dataprocess.businesscache.AbstractBusinessCache;

/**
 * Stand-in for the BCS platform's file-preview business cache (bean filePreviewBusinessCache).
 */
public class FilePreviewBusinessCache extends AbstractBusinessCache {
}
