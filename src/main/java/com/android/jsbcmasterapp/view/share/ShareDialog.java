/*
 * A share sheet that rebuilds its horizontally scrolling row of actions on every show, skipping
 * the positions listed in filterPlatform. A tap is routed by position: the four platforms share
 * through ShareUtils and record a behaviour, copy puts href on the clipboard, favourite is handed
 * to onItemClickListener, and text size opens TextSizeSetDialog. The public fields are read at
 * show and tap time, so callers set them before calling show.
 */
package com.android.jsbcmasterapp.view.share;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.utils.BehaviourUtil;
import com.android.jsbcmasterapp.utils.ShareUtils;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.view.TextSizeSetDialog;

/**
 * Share sheet. Positions: 0 WeChat, 1 moments, 2 QQ, 3 Weibo (shared here, reported as a
 * behaviour of globalId/docFrom), 4 copy the link, 5 favourite (handed to onItemClickListener),
 * 6 text size (TextSizeSetDialog with onTextSizeChangeListener). filterPlatform lists positions
 * left out.
 */
public class ShareDialog extends Dialog {

    public interface OnItemSelectListener {
        void onItemSelect(int position);
    }

    /**
     * LABELS and ICONS are parallel arrays indexed by the same position that filterPlatform and
     * select use. Both need seven entries in the same order.
     */
    private static final String[] LABELS = {"微信", "朋友圈", "QQ", "微博", "复制链接", "收藏", "字体大小"};
    private static final String[] ICONS = {"share_wechat", "share_moments", "share_qq", "share_weibo", "share_link", "icon_collect_off", "share_textsize"};

    public int[] filterPlatform;
    public String docFrom;
    public String globalId;
    /**
     * A value of 1 shows the favourite item as 已收藏 with icon_collect_on. Any other value shows it
     * as not favourited.
     */
    public int IsFavourited;
    public OnItemSelectListener onItemClickListener;
    public TextSizeSetDialog.OnTextSizeChangeListener onTextSizeChangeListener;

    private final Context context;
    private final String title, summary, thumbnail, href;
    private final LinearLayout items;

    /** flag: the callers' form; every caller passes false and nothing here depends on it. */
    public ShareDialog(Context context, boolean flag, String title, String summary, String thumbnail, String href) {
        super(context);
        this.context = context;
        this.title = title;
        this.summary = summary;
        this.thumbnail = thumbnail;
        this.href = href;
        setTitle("分享");
        items = new LinearLayout(context);
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.addView(items);
        setContentView(scroll);
    }

    @Override
    public void show() {
        // Clearing first keeps repeated shows from piling up items, and it lets changes to
        // filterPlatform or IsFavourited made between shows take effect.
        items.removeAllViews();
        for (int i = 0; i < LABELS.length; i++) {
            // For example, with filterPlatform {4, 6}, positions 0–3 and 5 are added in that
            // order.
            if (!filtered(i)) {
                items.addView(item(i));
            }
        }
        super.show();
    }

    /**
     * A null filterPlatform filters nothing. Duplicate or out-of-range entries just never match.
     */
    private boolean filtered(int position) {
        if (filterPlatform != null) {
            for (int p : filterPlatform) {
                if (p == position) return true;
            }
        }
        return false;
    }

    private TextView item(final int position) {
        boolean on = position == 5 && IsFavourited == 1;
        TextView item = new TextView(context);
        item.setText(on ? "已收藏" : LABELS[position]);
        item.setGravity(Gravity.CENTER);
        item.setPadding(24, 24, 24, 24);
        Utils.setDrawable(context, 1, item, Res.getMipMapID(on ? "icon_collect_on" : ICONS[position]));
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each item keeps its own index, so a tap reports the original position even when
                // filtered items leave gaps in the row.
                select(position);
            }
        });
        return item;
    }

    private void select(int position) {
        // Positions 0–3 go to shareByPlatFrom unchanged, and the same number is passed as the last
        // argument of the behaviour record.
        if (position < 4) {
            dismiss();
            new ShareUtils(context, title, summary, thumbnail, href).shareByPlatFrom(position);
            BehaviourUtil.collectBehaviour(context, globalId, 3, 0, docFrom, 2, 0, 0, position);
        } else if (position == 4) {
            ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(title, href));
            // Copying doesn't dismiss, so the sheet stays open behind the toast.
            ToastUtils.showToast(context, "链接已复制");
        } else if (position == 5) {
            // The sheet isn't dismissed here. With no listener set, a tap on favourite does
            // nothing.
            if (onItemClickListener != null) onItemClickListener.onItemSelect(position);
        } else {
            // Every position above 5 lands here. The sheet closes first, and a null
            // onTextSizeChangeListener still lets TextSizeSetDialog save the choice.
            dismiss();
            new TextSizeSetDialog(context, onTextSizeChangeListener).show();
        }
    }
}
