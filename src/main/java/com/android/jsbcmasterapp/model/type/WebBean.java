/*
 * News list item that opens either as a mini-program or as a web page. Its routing hands an href
 * with the mini-program prefix to Configs.downloadUniMp, and opens WebJSActivity keyed by the
 * item's global id for anything else.
 */
package com.android.jsbcmasterapp.model.type;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.common.WebJSActivity;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.ToastUtils;

public class WebBean extends NewsListBean{

    public String url;

    public String shareThumbnail;

    public WebBean(){
        super();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void Route(Context context, NewsListBean bean) {
        // The href checked is the one on the passed bean, not on this instance. A null or empty
        // href always takes the web page branch.
        if(!TextUtils.isEmpty(bean.href) && bean.href.startsWith("http://jsbc-unimp?")){
            ToastUtils.showToast(context,"正在打开小程序");
            Configs.downloadUniMp((Activity)context,bean.href,false);
        }else {
            Intent intent = new Intent(context, WebJSActivity.class);
            intent.putExtra("globalId_string", bean.getGlobalId());
            context.startActivity(intent);
        }

        // The slide-in transition runs after either branch, but only when the context is an
        // Activity.
        if(context instanceof Activity){
            ((Activity) context).overridePendingTransition(Res.getAnimID("right_slide_in"), 0);
        }
    }
}
