package jp.brisarex;

/**
 * リソース（navigate.png）取得の基準クラス
 */
public class Util {
}
