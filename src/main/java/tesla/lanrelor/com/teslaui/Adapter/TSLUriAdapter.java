/*
 * Weex URI adapter whose rewrite returns every URI unchanged, plus a helper that resolves a
 * relative URI against a context URI into a Uri.Builder.
 */
package tesla.lanrelor.com.teslaui.Adapter;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.adapter.URIAdapter;

import java.util.List;

 public class TSLUriAdapter implements URIAdapter{
     @NonNull
     @Override
     public Uri rewrite(WXSDKInstance instance, String type, Uri uri) {
         return uri;
     }

     /**
      * Without an authority on relative, the builder gets the scheme and authority from context
      * and a rebuilt path. With an authority, only the scheme is copied, so the authority and path
      * are whatever the builder already holds.
      */
     private Uri.Builder buildRelativeURI(Uri.Builder builder, Uri context, Uri relative){
         if(relative.getAuthority() != null) {
            /* network-path reference */
             builder = builder.scheme(context.getScheme());
         } else {
             //  Authority
             builder.encodedAuthority(context.getEncodedAuthority());

             //  Scheme
             builder.scheme(context.getScheme());

             //  Path
             //  First, clean old path
             builder.path(null);
             // An absolute relative path replaces the context path entirely, and the leading slash
             // is cut because appendEncodedPath adds its own separator.
             if (relative.getPath().startsWith("/")) {
             /* Starting with / means absolute path */
                 builder.appendEncodedPath(relative.getEncodedPath().substring(1));
             } else {
                 //  Else merge with context path
                 List<String> segments = context.getPathSegments();

                 //  Remove last segment if it's a file
                 int segmentSize = segments.size();
                 // The last context segment counts as a file name unless the path ends in '/':
                 // context /a/b.js with relative c.png yields a/c.png, while /a/b/ yields
                 // a/b/c.png.
                 if (!context.getPath().endsWith("/")) {
                     segmentSize -= 1;
                 }

                 for (int i = 0; i < segmentSize; i++) {
                     builder.appendEncodedPath(segments.get(i));
                 }

                 builder.appendEncodedPath(relative.getEncodedPath());
             }
         }

         return builder;
     }
 }
