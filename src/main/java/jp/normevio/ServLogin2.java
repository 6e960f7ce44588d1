package jp.normevio;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

import jp.brisarex.UnitBaseCtrl;

/**
 * ログイン画面：ニックネーム、サーバ（保存された一覧）、ポート
 */
public class ServLogin2 extends JFrame {

	private JTextField NickField = new JTextField();
	private JComboBox ServerCombo;
	private JTextField PortField = new JTextField();

	public ServLogin2() {
		super("たけとんぼ ログイン");
		setIconImage(IrcCore.TakeLogoImage);
		Vector vecServer = diap.getVecFromCsv(IrcCore.getValues("server"));
		ServerCombo = new JComboBox(vecServer);
		ServerCombo.setEditable(true);
		NickField.setText(IrcCore.getValues("nickname"));
		PortField.setText(IrcCore.getValues("port"));

		//サーバを選ぶと、そのサーバで使ったポートとニックネームにする
		ServerCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String strServer = (String) ServerCombo.getSelectedItem();
				if (IrcCore.getValues("port." + strServer) != null) {
					PortField.setText(IrcCore.getValues("port." + strServer));
				}
				if (IrcCore.getValues("nickname." + strServer) != null) {
					NickField.setText(IrcCore.getValues("nickname." + strServer));
				}
			}
		});

		JButton OkButton = new JButton("OK");
		OkButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				IrcCore.setValues("nickname", NickField.getText().trim());
				IrcCore.setValues("port", PortField.getText().trim());
				String strServer = ("" + ServerCombo.getSelectedItem()).trim();
				UnitBaseCtrl.JpCommandRunning("jp.normevio.setString('NetConnection','" + strServer + "');");
			}
		});

		getContentPane().setLayout(new GridLayout(4, 2));
		getContentPane().add(new JLabel("ニックネーム"));
		getContentPane().add(NickField);
		getContentPane().add(new JLabel("サーバ"));
		getContentPane().add(ServerCombo);
		getContentPane().add(new JLabel("ポート"));
		getContentPane().add(PortField);
		getContentPane().add(new JLabel());
		getContentPane().add(OkButton);
		getRootPane().setDefaultButton(OkButton);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		pack();
	}
}
