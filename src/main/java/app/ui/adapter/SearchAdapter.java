/*
 * Lists search results in a RecyclerView, each with a title that may carry HTML markup and a
 * program type. An unfocused title is rendered from its HTML so the markup shows; a focused title
 * is replaced by the tag-stripped plain text and scrolls as a marquee. When the network is up, a
 * click records a "Search" event with the item's ids and the current time, then opens
 * VideoDetailActivity for the item's contentId. Without a network, the click only shows a toast.
 * setResults replaces the list and refreshes the whole view.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sk.kfit.R;
import com.sk.kfit.activity.VideoDetailActivity;
import com.sk.kfit.constant.SysConfig;
import com.sk.kfit.model.SearchBean;
import com.sk.kfit.view.AlwaysMarqueeTextView;

import app.util2.DeviceUtils;
import d.i.a.b_2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public List<SearchBean> results;

    public SearchAdapter(Context context, List<SearchBean> results) {
        this.context = context;
        this.results = results;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_search, parent, false);
        return new SearchViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    /**
     * Removes every run from '<' to the next '>' and then trims. "<em>Yoga</em> Basics " becomes
     * "Yoga Basics". Entities such as &amp; are kept as written, and a null input throws.
     */
    public static String stripHtmlTags(String html) {

        final String REGEX_HTML = "<[^>]+>"; // 定义HTML标签的正则表达式

        Pattern p_html = Pattern.compile(REGEX_HTML, Pattern.CASE_INSENSITIVE);

        Matcher m_html = p_html.matcher(html);

        html = m_html.replaceAll(""); // 过滤html标签

        // The trimmed text is logged under the "html" tag on every call, and that includes each
        // focus and each click.
        Log.d("html",html.trim());

        return html.trim(); // 返回文本字符串
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final SearchViewHolder searchVH = (SearchViewHolder) holder;
        bindTitle(searchVH.nameView, results.get(position));
        searchVH.typeView.setText(results.get(position).getProgramType());

        searchVH.rootLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // The focus listener receives the live adapter position, while the title text
                // below uses the position captured at bind time. focusListener must be set before
                // any item gains focus, because it is called without a check.
                focusListener.onSearchFocusChange(v, hasFocus, searchVH.getAdapterPosition());

                if (hasFocus) {
                    searchVH.nameView.setText(stripHtmlTags(results.get(position).getCName()));
                    searchVH.nameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                } else {
                    bindTitle(searchVH.nameView, results.get(position));
                    searchVH.nameView.setEllipsize(TextUtils.TruncateAt.END);
                }
            }
        });

        searchVH.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network is checked at click time, and the click always acts on the item at
                // the position captured at bind.
                if (DeviceUtils.isNetworkAvailable(context)) {
                    Map<String, String> map = new HashMap<>();
                    // The first key packs id, stripped name and type into one value joined by two
                    // spaces, for example "12  Yoga Basics  Fitness".
                    map.put("ContentId+ContentName+ProgramType", results.get(position).getContentId() + "  " + stripHtmlTags(results.get(position).getCName()) + "  " + results.get(position).getProgramType());
                    map.put("ProgramType", results.get(position).getProgramType());
                    map.put("SpId", SysConfig.SPID);
                    map.put("Time", DeviceUtils.formatCurrentDate("yyyy-MM-dd HH:mm:ss"));
                    map.put("UserId", SysConfig.USER_ID);
                    Log.d("Search", map.toString());
                    // The event map is handed to b_2.a before the activity is started.
                    b_2.a(context, "Search", map);
                    Intent intent = new Intent(context, VideoDetailActivity.class);
                    // If VideoDetailActivity is already in the task, the activities above it are
                    // cleared. Without FLAG_ACTIVITY_SINGLE_TOP, that instance is also recreated
                    // with this intent.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("contentId", results.get(position).getContentId());

                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, "网络异常,请检查设置后重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public final void bindTitle(AlwaysMarqueeTextView nameView, SearchBean resultsBean) {
        // The flags overload of Html.fromHtml exists from Android N onwards; older versions fall
        // back to the single-argument form.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            nameView.setText(Html.fromHtml(resultsBean.getCName(), Html.FROM_HTML_MODE_LEGACY));
        } else {
            nameView.setText(Html.fromHtml(resultsBean.getCName()));
        }
    }

    public class SearchViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout rootLayout;
        public AlwaysMarqueeTextView nameView;
        public TextView typeView;

        public SearchViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.cons_item_search);
            nameView = itemView.findViewById(R.id.tv_name_item_search);
            typeView = itemView.findViewById(R.id.tv_type_item_search);
        }
    }

    public OnSearchFocusListener focusListener;

    public void setFocusListener(OnSearchFocusListener focusListener) {
        this.focusListener = focusListener;
    }

    public interface OnSearchFocusListener {
        void onSearchFocusChange(View view, boolean hasFocus, int position);
    }

    /**
     * Unlike a list passed to the constructor, a list set here is shown at once because the
     * adapter is notified.
     */
    public void setResults(List<SearchBean> results) {
        this.results = results;
        notifyDataSetChanged();
    }
}
