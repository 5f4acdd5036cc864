// Stand-in for the pay counter SDK core (counter.sdk.core), which no registry serves: called members only.
package counter.sdk.core.base.view;

import android.view.View;

public abstract class BaseClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        onClicked(view);
    }

    protected abstract void onClicked(View view);
}
