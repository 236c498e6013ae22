package jp.cydanor.push;

/**
 * ログを出力しているクラスはこのインターフェースを実装してください。
 */
public interface CydaNorPushloggable {

}
