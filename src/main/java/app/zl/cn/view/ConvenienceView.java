/*
 * Builds a page for the flipper's BaseView that inflates convenience_layout, shows it as content
 * and sets its top title from a string resource. The constructor only inflates; init() must run
 * next, because initView is where the layouts are looked up and getView() scrolls one of them.
 * isDataEmpty() reports whether that step has happened. Four tile layouts send their taps to this
 * view's onClick.
 */
package app.zl.cn.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import app.zl.cn.R;
import app.zl.cn.app.AppException;
import app.zl.cn.app.BaseApplication;
import app.zl.cn.flipper.BaseView;
import app.zl.cn.net.AsyncTask;

public class ConvenienceView extends BaseView implements View.OnClickListener{
    /**
     * 视图滑动控制（true-可滑动，false-不可滑动）
     */
    public boolean isScrollable = true;

    private LinearLayout layout_convenience,layout_weather,layout_car,layout_train,layout_plane;

    /**
     * Inflated with a null parent, so Android ignores the layout attributes on the root of the
     * XML.
     */
    public ConvenienceView(BaseApplication mapplication,Context context, Activity activity) {
        super(mapplication, context, activity);
        LayoutInflater minflater = LayoutInflater.from(context);
        View view = minflater.inflate(R.layout.convenience_layout, null);
        setContentView(view);
        SetTopTitle(context.getResources().getString(R.string.txt_title07));
    }

    /**
     * Only initView assigns layout_convenience, so this stays true until init() has run.
     */
    public boolean isDataEmpty() {
        return layout_convenience == null;
    }

    /**
     * Call before getView(); the view lookups happen here, not in the constructor.
     */
    public void init() {
        initView();
        initData();
    }

    @Override
    public View getView() {
        // Resets the page to the top each time it is fetched; before init() the field is still
        // null and this line throws.
        layout_convenience.scrollTo(0, 0);
        return super.getView();
    }

    private void initView() {
        layout_convenience = (LinearLayout)findViewById(R.id.layout_convenience);
        // Under Android's View rules, setting even a null listener makes the container clickable,
        // so it takes taps that reach it without acting on them.
        layout_convenience.setOnClickListener(null);

        layout_weather = (LinearLayout)findViewById(R.id.layout_weather);
        layout_car = (LinearLayout)findViewById(R.id.layout_car);
        layout_train = (LinearLayout)findViewById(R.id.layout_train);
        layout_plane = (LinearLayout)findViewById(R.id.layout_plane);

        // All four tiles route their taps to onClick below, which tells them apart by view id.
        layout_weather.setOnClickListener(this);
        layout_car.setOnClickListener(this);
        layout_train.setOnClickListener(this);
        layout_plane.setOnClickListener(this);
    }

    private void initData() {
    }

    @Override
    public void onClick(View view) {
        // Ids that match no case pass through with no effect.
        switch(view.getId()){
        }
    }

    class Asyn extends AsyncTask<String, Object> {
        @Override
        protected void onPreExecute(int what) {
            super.onPreExecute(what);
        }

        @Override
        protected Object doInBackground(int what, String... params) throws AppException {
            return null;
        }

        @Override
        protected void onPreResult(boolean isSuccess, int what) {
            super.onPreResult(isSuccess, what);
        }

        @Override
        protected void onResult(int what, Object result) {
            super.onResult(what, result);
        }

    }
}
