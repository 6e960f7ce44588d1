/*
 * Holds settings as a Properties object, either empty or loaded from the file whose path is the
 * given name plus ".properties".
 */
package jp.normevio;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * 設定ファイル（作業ディレクトリの <名前>.properties）
 */
public class readprpo extends Properties {

	/**
	 * 設定ファイルがない場合の空の設定
	 */
	public readprpo() {
	}

	/**
	 * 設定ファイルの読み込み（ない場合は例外）
	 */
	public readprpo(String strName) throws IOException {
		FileInputStream in = new FileInputStream(strName + ".properties");
		try {
			load(in);
		} finally {
			// Closing in finally releases the file handle even when load throws.
			in.close();
		}
	}
}
