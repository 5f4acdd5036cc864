/*
 * Base presenter that takes a non-null view and builds its model through the subclass's
 * createModel during construction. On attach it passes the view's activity to the model, and on
 * detach it destroys the model and sets both mView and mModel to null.
 */
package com.xiaomi.youpin.component.mvp;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.core.util.Preconditions;

public abstract class BasePresenter<V extends IView, M extends BaseModel> implements IPresenter {
  
  protected M mModel;
  protected V mView;
  protected boolean isFragment = false;
  protected Bundle mBundle;
  
  @SuppressLint("RestrictedApi")
  public BasePresenter(@Nullable V view) {
    Preconditions.checkNotNull(view);
    mView = view;
    // This runs from the constructor, so a subclass's own field initializers have not run yet when
    // createModel executes.
    mModel = createModel();
    
  }
  
  void isFragment(boolean isFragment) {
    this.isFragment = isFragment;
  }
  
  @Override
  public void onAttachView() {
    if (mModel != null && mView != null) {
      mModel.setContext(mView.getActivity());
    }
  }
  
  @Override
  public void onInitArguments(@Nullable Bundle arguments) {
    mBundle = arguments;
  }
  
  @Override
  public void onDetachView() {
    if (mView != null) {
      mView = null;
    }
    if (mModel != null) {
      mModel.onDestroy();
      mModel = null;
    }
  }
  
  public abstract M createModel();
  
}
