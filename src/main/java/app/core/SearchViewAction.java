package app.core;

import com.google.android.material.search.SearchView;

public final class SearchViewAction implements Runnable {

  public final byte action;
  public final SearchView searchView;

  public SearchViewAction(SearchView searchView, byte action) {
    this.action = action;
    this.searchView = searchView;
  }

  @Override
  public final void run() {
    // 0 clears focus and hides the keyboard, 1 requests focus and shows the keyboard, 2 shows the
    // view, and any other value requests focus and the keyboard when the view shows it on its own.
    switch (this.action) {
      case 0:
        this.searchView.clearFocusAndHideKeyboard();
        break;
      case 1:
        this.searchView.requestFocusAndShowKeyboard();
        break;
      case 2:
        this.searchView.show();
        break;
      default:
        if (this.searchView.isAutoShowKeyboard()) this.searchView.requestFocusAndShowKeyboard();
        break;
    }
  }
}
