/*
 * Lists FMModel search results for the map's search bar, showing each as a floor label plus a
 * name, with numeric names shown as parking bay numbers. Its Filter does not narrow anything: it
 * republishes the current list whatever the typed prefix, so the rows are only those the activity
 * passes in. Picking a row yields the model's name as its text.
 */
package com.welrara.org.fengmap;

import android.content.Context;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.fengmap.android.map.marker.FMModel;
import com.welrara.org.R;
import com.welrara.org.base.circle.app.CcBaseAdapter;
import com.welrara.org.base.circle.app.CcViewHolder;
import com.welrara.org.base.circle.util.CcStringUtil;
import com.welrara.org.base.commom.CommomUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchBarAdapter extends CcBaseAdapter<FMModel> implements Filterable {
    ArrayFilter mArrayFilter;

    public SearchBarAdapter(Context context, ArrayList<FMModel> mapModels, CommomUtil commomUtil) {
        super(context, R.layout.item_text_defaut, commomUtil);
        // The given models are added to mDatas, which the base adapter uses for its rows.
        mDatas.addAll(mapModels);
    }

    @Override
    public void convert(CcViewHolder helper, FMModel item) {
        helper.setViewBackgroundResoure(R.id.item_bg, R.color.window_bg3);
        TextView textView = helper.getView(R.id.default_text);
        textView.setTextColor(mContext.getResources().getColor(R.color.black));
        // Group 1 is labelled B3 and every other group B2; a numeric name gets the bay suffix, so
        // name "12" on group 1 shows "B3层, 12号车位".
        textView.setText((item.getGroupId() == 1 ? "B3" : "B2") + "层, "
                + (CcStringUtil.isNumber(item.getName()) ? item.getName() + "号车位" : item.getName()));
    }

    @Override
    public Filter getFilter() {
        if (mArrayFilter == null)
            mArrayFilter = new ArrayFilter();
        return mArrayFilter;
    }

    /**
     * Filter that republishes the current data unchanged, so typing never hides rows the activity
     * supplied.
     */
    private class ArrayFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            if (mDatas == null)
                mDatas = new ArrayList<FMModel>(mDatas);
            // The prefix is not used; the whole current list and its size are returned.
            results.values = mDatas;
            results.count = mDatas.size();
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            mDatas = (List<FMModel>) results.values;
            // A non-empty result refreshes the rows; an empty one marks the data set invalid.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            if (resultValue instanceof FMModel) {
                // A picked model turns into its name as its text; any other value uses the default
                // conversion.
                return ((FMModel) resultValue).getName();
            }
            return super.convertResultToString(resultValue);
        }

    }
}
