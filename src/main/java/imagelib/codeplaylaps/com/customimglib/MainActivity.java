package imagelib.codeplaylaps.com.customimglib;

import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.ImageView;

public class MainActivity extends AppCompatActivity {

    ImageView img;
    Button btn;

    String url="https://graph.facebook.com/100000000000001/picture?type=large&w\u200c\u200bidth=780&height=1137";
}
