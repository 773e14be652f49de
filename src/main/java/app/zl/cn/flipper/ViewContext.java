/*
 * Contract for a view page: it supplies its View, initialises itself, reports empty data and
 * follows lifecycle calls.
 */
package app.zl.cn.flipper;

import android.view.View;

public interface ViewContext {

    public View getView();

    public void init();

    public boolean isDataEmpty();

    public void onPause();

    public void onResume();

    public void onStop();

    public void onDestroy();

}
