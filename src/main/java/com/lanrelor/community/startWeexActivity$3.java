package com.lanrelor.community;

import com.taobao.weex.utils.WXLogUtils;

import tesla.ucmed.com.teslapatch.upgrade.UpgradeUtil;

/**
 * Upgrade progress listener that only writes each step to the Weex debug log.
 */
class startWeexActivity$3 implements UpgradeUtil.ProgressListener {
    final startWeexActivity activity;

    startWeexActivity$3(startWeexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void downloading(String total_size) {
        WXLogUtils.d(total_size);
    }

    @Override
    public void checkfinish(String version, String version_local) {
        WXLogUtils.d("version" + version + "version_local" + version_local);
    }

    @Override
    public void download_end(String file_path) {
        WXLogUtils.d(file_path);
    }

    @Override
    public void unzip_end(String file_path) {
        WXLogUtils.d(file_path);
    }

    @Override
    public void unziping(String total_size) {
        WXLogUtils.d(total_size);
    }

    @Override
    public void anim_end() {

    }
}
