package com.cmcm.onews.fragment;

import android.text.TextUtils;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.ui.DetailWebFragmentCallback;
import com.cmcm.onews.ui.comment.PraisePresenter;

/**
 * The page a detail page shows for an article: its title, source and time, and its body as the
 * server gave it. Tapping a picture opens the pictures as an album and tapping the source opens
 * the channel, through the page's script bridge, which also hears when the page is ready.
 */
final class ArticleHtml {

    private ArticleHtml() {
    }

    static String build(NewsItem item, boolean showImages) {
        String bridge = DetailWebFragmentCallback.BRIDGE_NAME;
        StringBuilder html = new StringBuilder(1024);
        html.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">")
                .append("<style>")
                .append("body{margin:16px;font-family:sans-serif;font-size:17px;line-height:1.6;color:#222;}")
                .append("h1{font-size:1.35em;line-height:1.3;margin:0 0 8px;}")
                .append(".src{color:#888;font-size:.8em;margin-bottom:16px;}")
                .append(".src a{color:#888;text-decoration:none;}")
                .append("img{max-width:100%;height:auto;display:block;margin:12px 0;}")
                .append(".noimg img{display:none;}")
                .append("</style></head>")
                .append("<body class=\"").append(showImages ? "" : "noimg").append("\">")
                .append("<h1 id=\"onews_title\">").append(escape(item.getTitle())).append("</h1>")
                .append("<div class=\"src\"><a id=\"onews_source\" href=\"#\">")
                .append(escape(item.getSourceName())).append("</a>");
        String time = PraisePresenter.formatTime(item.getPubTime());
        if (!TextUtils.isEmpty(time)) {
            html.append(" &middot; ").append(escape(time));
        }
        html.append("</div>")
                .append("<div id=\"onews_body\">").append(body(item)).append("</div>")
                .append("<script>(function(){")
                .append("var b=window.").append(bridge).append(";if(!b){return;}")
                .append("var imgs=document.querySelectorAll('#onews_body img');")
                .append("for(var i=0;i<imgs.length;i++){(function(n){imgs[n].onclick=function(){b.openImage(String(n));};})(i);}")
                .append("document.getElementById('onews_source').onclick=function(e){e.preventDefault();b.openChannel();};")
                .append("b.ready();})();</script>")
                .append("</body></html>");
        return html.toString();
    }

    /** The server's body; the summary as a paragraph when the item came without one. */
    static String body(NewsItem item) {
        if (!TextUtils.isEmpty(item.getContent())) {
            return item.getContent();
        }
        return TextUtils.isEmpty(item.getSummary()) ? "" : "<p>" + escape(item.getSummary()) + "</p>";
    }

    static String escape(String text) {
        return TextUtils.isEmpty(text) ? "" : TextUtils.htmlEncode(text);
    }
}
