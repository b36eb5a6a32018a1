package app.util2;

import android.content.Context;
import android.widget.ImageView;

import com.sk.kfit.R;

public class ImageLoader {

    public static void loadImage(Context context, String url, ImageView view) {

        d.b.a.r.f_2 RequestOptions = d.b.a.r.f_2.k0(new d.b.a.n.p.c.i());

        d.b.a.i errorImage = d.b.a.c_2.u(context)
                .t(url)
                .a(RequestOptions)
                .i(R.drawable.point_img_head);// 加载失败显示此图片

        errorImage.C0(d.b.a.n.p.e.c_2.h());
        errorImage.v0(view);

    }

    public static void loadImageWithPlaceholder(Context context, String url, int resId, ImageView view) {
        d.b.a.r.f_2 options = new d.b.a.r.f_2()
                .f(d.b.a.n.n.j.a)
                .g();
        d.b.a.i errorImage = d.b.a.c_2.u(context)
                .t(url).a(options)
                .U(resId)
                .i(resId);

        errorImage.C0(d.b.a.n.p.e.c_2.h());
        errorImage.v0(view);
    }

    public static void loadImageSimple(Context context, String url, ImageView view) {
        d.b.a.r.f_2 options = new d.b.a.r.f_2()
                .f(d.b.a.n.n.j.a)
                .g();
        d.b.a.i errorImage = d.b.a.c_2.u(context)
                .t(url).a(options);

        errorImage.C0(d.b.a.n.p.e.c_2.h());
        errorImage.v0(view);
    }		
}
