/*
 * Supplies the logo for LogoLoadTask from one lazily created instance. downloadLogo fetches an
 * image through a DownloadBitmapTask, waits for it and scales it. loadImage decodes an image
 * embedded as Base64 text into a BitmapDrawable, for use when the download gives nothing. Each
 * step first passes a small marker object to Tracer.trace. In all three methods, RuntimeExceptions
 * are rethrown as they are and any other exception is wrapped in that step's own exception type.
 * None of these methods declares throws, so all three wrapper types must be unchecked.
 */
package com.smaato.soma.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;

import com.smaato.soma.debug.Tracer;
import com.smaato.soma.exception.LogoDownloadException;
import com.smaato.soma.exception.PlaceholderDecodeException;
import com.smaato.soma.exception.PlaceholderLoadException;

/**
 * Keeps no state apart from the embedded text, so the single instance only serves as a shared
 * entry point to these methods.
 */
public final class PlaceholderImageProvider {

    /**
     * Assigned by getInstance on its first call and returned on every later call.
     */
    private static PlaceholderImageProvider instance;
    /**
     * Base64 text decoded with Base64.DEFAULT in decodePlaceholder. Editing any character
     * changes the decoded bytes and can make them undecodable.
     */
    private static String placeholderImageData = "iVBORw0KGgoAAAANSUhEUgAAAC0AAAAtCAYAAAA6GuKaAAAABHNCSVQICAgIfAhkiAAAEIdJREFUWIWtmdlvHMe1h08tvcx0z75xlShSpBZLijmUKFi0Fduw4RhBcoULyPYFnASwAb87f0fyGCQvCRL4IU9+CowoMSzbkQPLoURro7mI65DikDPkrN0zPd1dVfdB3aMmJTn2zT3AQc0QnOqvTp/61akqBN/P0MH2xRdfRM1mEwEAWJaFOp0Oevvtt4mmaQgA4OrVq26hUBCqqgoAgEgkIj777DMBAMLr42D7b41+D9ig46GhIfzCCy+QUChE+/r6SLPZxLZtI8dxEKVUoZQSxpiglJqJRIIdOnQIstmsYIzxwcFBdu3aNba2tsYBgHvAQf+PoREA4EBLnnnmGXLy5Em5t7dXPXnyZCiRSGiKoqiccwkhJBFCwpRSKoQQhw8frgkhOoQQlxDiNJvN9t27d1tDQ0Mt0zTdcrnseuA+vN/+n6F9UAwAJJfLkdHRUfnUqVPhY8eORYeHh5PDw8MDmUzmqK7rI5TSQxjjPgDAQgiEEBIAwDjnFdd1H3Q6nUK1Wl2KRCJzjuM8sG3bcF23U61WXQBgnkMA/qlQT/t7N7IAQIaHh6VTp06pZ86cib766qtHjhw5clrTtGOKovRIkpQhhGQxxkkAiLXbbXBdFwAANE0DjHFLCFFljFUcxynZtl2o1Wp37t+/f++9996blWXZLZfLTrVadQLwwbTZZ+Q7ANOhoSH59OnT2rlz5xKTk5NHRkdHJ7PZ7I80TXsFIXTasqwB0zTj9Xpd2dvbg62tLbGzs8PL5bLodDqo3W5LlmVFOOc5SZKGw+HwcVVVY6qq2pTSUjKZRKFQCCqVCrcs6+nv/Vsi3U0HAJAGBgbkiYkJbWpqKnXu3Lmj+Xz+cigUOkUIGeCch1dWVtD09DS/c+cOv3//Pl9bWxOMMcH5w7dLKUXpdBqOHDmCn332WTIxMYHHx8eBUmoyxtZN07y1uLj4yfT09PxvfvObwtbWllWv1x0AcD338/2pkd4H3N/fr+TzeX1qair32muvTR4/fvy/dF2fbDabfSsrK6G//vWv/MqVK+yTTz7hN27cYN988w1fWVkROzs7UCqVoFQqwfb2tiiVSqJYLIrNzU2xubnJy+Uy0jRNURRF1zQtG4/He/r6+qimaRXXdZ3t7W1u2/bB1BBPgg6mhBSLxeTh4eHws88+m7xw4cKx48ePvxKPx/+70+nEV1dXyeeff85///vfux9//DGbnZ0V5XIZWq3WE1+nbdtQr9dhfX1dLC0t8bW1NZFOp1E4HJaj0Whc1/WjsixTRVFKpmnWa7WabZom63Q6T9RwHzqoEhQApMOHD2v5fD558eLFkYsXL/5PNBqdtG07MT09zT/88EP2hz/8wVlfXxetVguE+M7rAriuC7VaTdy+fZtvbGwIjDH09vbiaDSaTKfTwwihTdu2jXv37rVbrdYTJ6MPHQSWs9ls6PTp0/HLly+PTUxMTGUymYumafYuLi6SP//5z+6nn37KFhYWhG3b3wsYAEAIAbZtQ7VahVqtJhqNhkgmk0jTNCWRSGihUKit67rxwQcfbLmuG9TubsQpPJqMGABIJBKR+vr6QkNDQ/HDhw+P9fT0PEcI6SmVSuqXX37JPvroI7a2tiZ8WIwxUPpQ7jnnXakLGkIIMMagKAowxsAfbKFQEM1mk+VyOaQoCu3t7VVTqdS5oaGhnVOnTt1dXl5m1WqVwaMJifxII68lACAfOXIkNDY2FhsfHz/0gx/84LlMJvOy67qhq1evst/+9rduoVAQtm13gRKJBAwODqJcLocxxtBsNh+DVhQF0uk0mpiYILquo0ql0lUX13VhY2NDJBIJyOfzRFXVCELIOXToUM113ery8nLHcRwGgWWeBFJDAgB5eHhYP3bsWObFF188dejQoXFZlk/Mzc3Bxx9/zK9cucL8HMYYQyKRgB/+8Ifk5z//uXThwgXS19eHOOdQq9WEbduAMYZIJALnz58nb731Fn3llVfowMAAwhhDuVwWlmUB5xxM04RIJALpdJr09fXJiqLYlNLm3Nzc6s2bNw3XdfctNv4y7k9ECWOsJpPJaH9//5FwOJyxLAu+/vprPj8/zw3D6EaPEAKxWAydP3+evPvuuxIAwO3bt5mmaahWqznr6+sCYwwjIyP4tddeI++++64Uj8dhbm4Oua4Ld+/e5bVaTfhptby8LD777DM+Pj5OcrlcIp1OH1VVNWJZluylMfHSBAWhSSgUkjjnshBCSyQS/bIsJ2u1mpiZmeFLS0v7Zpw3oYTnIEkSjI2N4TfffBMBAFy/fp2VSiXx/vvvS+fPnyfxeBwopeC6LliW1U0P34rFopiZmeGGYcDAwEBK1/Xjuq4nZFlWbdtuA4DtgTN/ImIAILIsSwihECEkKknSIEIoaZqmWFxc5MVicd9TGGPQaDTg66+/5h999JH7wgsvkGQyiQ4fPgw//vGPyYkTJ1CtVoPnn3+e9PT0ICEErK6uihs3brB//OMfzDCMfUEwDAO2t7f5zs4OGxgYoLIsR3p6enomJyc3vvjiC8MDxgCAfWgEAIRSKkuSpMqyHKGUZjjnEcMw2Pb2Nq/VavsiI4SAZrMJ09PTXJIkJ5fLoZMnT+J4PI7y+Tw5c+YMdhwHVFUFzjlUq1Vx48YNdvXqVfbFF1/wg5FmjIFhGGJnZ4c1m02UTCZpPB7Pjo2NJaanp7c6nY4P3U0PHA6HSSwWk+LxeFiWZV0IQTqdjqjX68AYg6fZzs6OuHbtGqeU2pcuXaKXLl2SCCFAKQVCCGCMYWtrS3z55Zfsd7/7nXPnzp3HgIPg1WoVms0mpNNprGlaLJVKRYQQFB7V9N0PKBQKYYwxRQjJnHMFAJCnqY/lX9Acx4G9vT1x7949sb6+LvyaASGEMMYIAFC1WhX3798XS0tLYnd396l9CSHAcRxf6xFCSAEA2bZtX5IxAGDs/6DVamEhBHYcBzuOQ4QQyPvlUx8C8HBxkWUZFEUBjDG4rgtCiH3OOQfGGGiaBqqqfmt/CKHuM13Xxa7r+pLc3e511aPdbkO9Xodyucyr1aothOCKokA0Gu2ueE8yXdfh2LFj+Je//KU0OTlJdF0HQghwzrt6Pjo6it944w0khIC///3v7j//+c8nvjqMMUSjUREOhwXnXDQajc7e3p4rSRJ2HKcbvX00rVZLVKtVt16vd1zXbeu67kSjURqJRJCiKKLT6ex7iCRJkM/nyZtvvkmfe+450tvbizjnUCgUxObmJqtUKjA1NUUSiURXVSilYBiGu7i4yNvt9mP9ZTIZFIvFkBCCl0ql5tramhWM8hOhDcNwDcPo2LbdQAhZmqZFstksikajUC6X90VF0zR09uxZ/MYbb9BYLAZCiK5KfPXVV3xzc5On0+l9qtJqtWBtbY0Xi0XRbre7skcpBV3XUTqdxuFwWNi2bReLxebKykrbcRyAQLXnQ3fXdUopd13X3tvb24lEImlZlqNnzpzBW1tbolwud18rIQRyuRzKZrMoFosBIQQ2Nze7KjE/Py+8/7MvXbpEf/rTn0qSJEEqlUKjo6NYVdV9kpTJZPzBESFEo1qtbhaLxXq5XO7AgR16MNIcHu6cmWEYnYWFhVIkEhnM5XJw8eJFvLW1xWdmZrpVnK+9s7Oz/MqVKwxjDPPz8/zzzz9nt27d4pVKBSil4Gmy22g0YHBwEK2uroqbN28y0zT3LS5DQ0Pw0ksvQTweR5ZltTY3N0vlcrnd6XT8ze6jwAa+cABgjDFnb2/PmpmZKQ8MDNQGBgacfD6PZ2dncSqVYnt7e+C6LjDGoFQqievXrzPHcYAQAgsLC/zGjRs8WMEVCgXRarXYysqKOHPmDC4Wi+Jf//oXq9frAPBQLVRVhbGxMXj++edB13VWKpWMubm5crVabcP+fSIHAP5YlWfbttJut5Xd3V3p6NGj4eHh4Wg4HNZd16W2bUOhUOCmaXYjZJomFAoFvrS0xIvF4mOTFQD8ol8sLy/ztbU10Wg0um8sFArB5OQkfv3116WXXnqJCCGM2dnZhV/96lc3FxYWtjqdTh0ADABoA4ADACxYT1MAkDjnEudctixLSaVSSiwWC/f19WV1XVej0Sja2dkRpml262bXdaHdbkOr1YJgnR00zjnYtg2tVgv8chQAIBKJwOjoKP7Zz35GpqamaC6XY6urq+vXr19f+OCDD+ZN09wDgKYHbR2E7p5xAABFCCkYY4UxJnHO5dOnT/dls9lwT08PrdfrwjRNKJVKwnGc773d8lMiFArB0NAQmpqaIr/4xS+kkZERYZqmee3atdlr164t3bx5cxMAah6wCQAdL1XcIHT3NIlzTl3XVRzHoZZlYV3XWSQSkXp7e1MjIyM4k8lgxhg8ePDgMa39LhYKheDs2bP48uXL9J133pH6+/txq9Wqzs3NLf/xj3+8/emnn64bhlEOQLfgYWnqBiP9GLgQgtq2TS3LIqZpgiRJEIvFSC6X05LJJM1ms6inp0ckk0kkhIBOp9Ndwp9klFLo6+tD+Xwevf766/gnP/kJnZqaokePHhXNZrNy+/bttQ8//HD26tWrKw8ePCgBQAUAGh5wNzXAm4jwFHDKGMOtVotsbGwgy7KYJEm8v78/kUqlpJGREXT8+HGUSqWQ4ziIMSYURUGqqkIoFIJwOAzhcBii0SjEYjHo6elB4+Pj+NVXX8VvvfUWunDhAs7lctw0zdY333yz/re//W3x17/+9Xy9Xi95EfYnYMtLjS50cHHhXvhteDhTDQ9ctixLmpmZwfV6He/s7KALFy705PP5bDqdTr/88stSPp+HRqPBK5UKLxaLfGNjAyzL8qMLmUwGZTIZlEgkSCwWQ5FIhDHGmisrK9Wvvvpq+y9/+cv9W7dubQDAngfcgEeK0U0LCKyI+3TaG1HHGyEBAOo4Dtnd3QXLssB1Xb6+vt6YnZ1tTExMtAYGBrRUKqX29/dHbNumzWaT+1qOMYZ4PA66rqNwOCwcxzGazWZnfn6+fevWre2FhYXyvXv3tq9fv75RqVTKB6CDaeEGGEXwOmLfgQ0AhD2PAkACAOKEkBQhJM05T8RisdTbb7/de/bs2diJEyfiuVyuV1EUlRCCCCHYLy+9w0juOI5TLpdLhUKhPjMzU//Tn/60ubq6uss53/NgqwHopucHI70POghOwFtoAEANgEcBIO4NICbLcmJwcDCh63pEVdVILBaLZjIZrbe3V+vv7w+rqkpc1+VbW1vW3t5eq1QqGbu7u3XDMIxGo9Hc2tqqWJZV82D9HPaBWx5wJwDcTY+DFf6+U1PPfXDNA494HqOURjnnGudcUxQlHI/HQ56eK5IkYdd1xe7ubqdSqViVSqVlGIbJOW95+drwABuBHPaBO3Bg8kHguPfbzqep5z54EF7zwPVAGqkAIGOMJXio9QgABMaYA4DDObfhYY624eFi4S8aTa9tw36l8HP5sfPpJ0E/dhMAj9JF8eBCnvuwvkvw6GDFt6Aq+RH0AdueW0+Irg/82Knpd7lz8aMezHV/AErguxwYJA705auS6wEF4f3PwcgevO16bLX69l3rfvB99ckBl+DRIWZwExqUUz/ivjsHvvuDCwI/Ferf2UFZPNgG/eCNrm9B+OAgDt4dfqcL0O8C/bQB+C2C/f08qc+Ddyf/0TXz94X+/+rj+9ezAftfEZP5rXxMmFMAAAAASUVORK5CYII=";

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private PlaceholderImageProvider() {
    }

    public static PlaceholderImageProvider getInstance() {
        if (instance == null) {
            instance = new PlaceholderImageProvider();
        }

        return instance;
    }

    /**
     * Protected, so LogoLoadTask in the same package can call it. r gives the returned drawable
     * its target density.
     */
    protected final BitmapDrawable loadImage(Resources r) {
        try {
            // ShowPlaceholderTask is only a marker for Tracer.trace and does no loading itself.
            ShowPlaceholderTask trace = new ShowPlaceholderTask(this);

            Tracer.trace(trace);
            // The decoding happens in decodePlaceholder; this method adds only the trace and its
            // own exception wrapping.
            return this.decodePlaceholder(r);
        } catch (RuntimeException e1) {
            // The RuntimeException catch must come first because Java tries catch blocks in order.
            // Putting it after the catch for Exception would make it unreachable, which does not
            // compile.
            throw e1;
        } catch (Exception e1) {
            // Only checked exceptions reach this point, and each is handed to a new
            // PlaceholderLoadException.
            throw new PlaceholderLoadException(e1);
        }
    }

    /**
     * Decodes the embedded text again on every call with no caching, so each loadImage call
     * returns a new drawable and bitmap.
     */
    private BitmapDrawable decodePlaceholder(Resources r) {
        try {
            // Marker object for Tracer.trace, as in loadImage.
            LoadEmbeddedTask trace = new LoadEmbeddedTask(this);

            Tracer.trace(trace);
            // Base64.decode throws IllegalArgumentException on malformed input. Because that is a
            // RuntimeException, it leaves through the first catch unchanged.
            byte[] decodedString = Base64.decode(placeholderImageData, Base64.DEFAULT);
            // BitmapFactory.decodeByteArray returns null instead of throwing when it cannot read
            // the bytes as an image, so a null bitmap can reach the drawable constructor.
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            // Because r is passed, the drawable takes its target density from r's display metrics.
            return new BitmapDrawable(r, decodedByte);
        } catch (RuntimeException e1) {
            throw e1;
        } catch (Exception e) {
            // PlaceholderDecodeException is unchecked, so loadImage's first catch rethrows it as
            // it is. Callers of loadImage therefore see PlaceholderDecodeException, not
            // PlaceholderLoadException, for failures that occur here.
            throw new PlaceholderDecodeException(e);
        }
    }

    /**
     * Protected so LogoLoadTask in this package can call it. It returns a scaled bitmap, or null
     * when the download yields none.
     */
    protected final Bitmap downloadLogo() {
        try {
            // Marker object for Tracer.trace; the download itself is done by the
            // DownloadBitmapTask below.
            DownloadFallbackTask trace = new DownloadFallbackTask(this);

            Tracer.trace(trace);
            // execute starts the AsyncTask and get waits for its result, so the calling thread is
            // held until doInBackground returns. The cast accepts only a Bitmap or null; any other
            // result throws ClassCastException, which the first catch rethrows.
            Bitmap mIcon = (Bitmap) new DownloadBitmapTask(this).execute(
                    new String[]{"http://assets.example/x.png"})
                    .get();
            // A failed download yields null so callers can fall back to the embedded image
            if (mIcon != null) {
                // Scales to 40 by 40 pixels with filtering, whatever the source size. For example,
                // a 120 by 60 download comes back as 40 by 40, so the aspect ratio is not kept.
                return Bitmap.createScaledBitmap(mIcon, 40, 40, true);
            } else {
                return null;
            }
        } catch (RuntimeException e1) {
            throw e1;
        } catch (Exception e) {
            // InterruptedException and ExecutionException from get, like any other checked
            // exception, arrive here and are wrapped in LogoDownloadException.
            throw new LogoDownloadException(e);
        }
    }

}
