package app.ui;

/**
 * The page's img onerror calls window.demo.gifloaderr(); "demo" names this object.
 */
final class GifJsBridge {
  final gifview activity;
  
  GifJsBridge(gifview activity) {
    this.activity = activity;
  }
}
