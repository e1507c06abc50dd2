/*
 * Renders the "code" extra as a 600-pixel QR image that fills the screen. If encoding throws, the
 * stack trace is printed and the white view shows no image. Back leaves through a new dashboard.
 */
package uk.co.welnonix.mmcommunity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Shows the "code" extra, the member's own profile as JSON, as a QR code that another member's
 * QrReader scans.
 */
public class QRCodeShowActivity extends BaseActivity {

    private static final int QR_SIZE = 600;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView qrView = new ImageView(this);
        qrView.setBackgroundColor(Color.WHITE);
        try {
            qrView.setImageBitmap(toBitmap(new QRCodeWriter().encode(getIntent().getStringExtra("code"),
                    BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE)));
        } catch (WriterException e) {
            e.printStackTrace();
        }
        setContentView(qrView);
    }

    private Bitmap toBitmap(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Rows are stored one after another, so pixel (x, y) lands at y * width + x; for
                // example (3, 2) in a 600-wide matrix is index 1203. Set modules are black and the
                // rest are white.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    @Override
    public void onBackPressed() {
        // The dashboard finishes when it opens this screen, as the dashboard test checks, so back
        // starts a new dashboard rather than returning to an earlier one.
        Intent intent = new Intent(this, DashBoardActivity.class);
        startActivity(intent);
        finish();
    }
}
