/*
 * One button click starts loading the image at the fixed URL into the ImageView.
 */
package imagelib.codeplaylaps.com.customimglib;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.galderex.hotch.R;

public class MainActivity extends AppCompatActivity {

    ImageView img;
    Button btn;

    String url="https://graph.facebook.com/100000000000001/picture?type=large&w\u200c\u200bidth=780&height=1137";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        img = (ImageView) findViewById(R.id.img);
        btn = (Button) findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new loader chain is built on every click. passContext must come first, then
                // into, then load, because load reads the view that into stored.
                new SuperPicasso().passContext(MainActivity.this).into(img).load(url);
            }
        });
    }
}
