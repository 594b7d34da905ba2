package com.vivo.unionsdk.dynamic.module;

import android.app.Activity;
import android.content.Context;

import com.vivo.unionsdk.ui.DialogView;

import java.util.Map;

/**
 * Implementations are created by reflection, so they need a public no-arg constructor.
 */
public interface Module {
    /**
     * 模块初始化时回调
     *
     * @param context 上下文
     */
    void onInit(Context context);

    /**
     * 创建指定类型的视图
     *
     * @param viewType 视图类型
     * @param activity Activity
     * @param params   参数
     */
    DialogView createView(int viewType, Activity activity, Map params);
}
