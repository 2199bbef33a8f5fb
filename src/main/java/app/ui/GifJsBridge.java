package app.ui;

final class GifJsBridge {
  final gifview activity;
  
  GifJsBridge(gifview gifview2) {
    this.activity = gifview2;
  }
}
