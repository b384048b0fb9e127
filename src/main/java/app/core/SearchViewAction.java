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
    // 0 and 1 call the static d and e helpers, 2 shows the view, and any other value requests
    // focus and the keyboard.
    switch (this.action) {
      case 0:
        SearchView.d(this.searchView);
        break;
      case 1:
        SearchView.e(this.searchView);
        break;
      case 2:
        this.searchView.show();
        break;
      default:
        this.searchView.requestFocusAndShowKeyboardIfNeeded();
        break;
    }
  }
}
