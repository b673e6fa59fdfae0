/*
 * Subclass of the support library FileProvider that adds no behaviour of its own.
 */
package cn.jj.channel.provider;

import android.support.v4.content.FileProvider;

public class CustomFileProvider extends FileProvider {
}
