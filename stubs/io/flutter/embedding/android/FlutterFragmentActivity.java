// Stand-in for Flutter's FlutterFragmentActivity (the Flutter engine is not served): it behaves as
// the FlutterActivity stand-in.
package io.flutter.embedding.android;

public class FlutterFragmentActivity extends FlutterActivity {
}
