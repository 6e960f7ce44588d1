package jp.normevio;

import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jp.brisarex.NaviGate;
import jp.brisarex.UnitBaseCtrl;

/**
 * たけとんぼのメイン画面：ルームごとのタブ、発言欄、キャラクター名、プラグインメニュー
 */
public class diap {

	//ルームのタブ
	public static JTabbedPane tb1;

	private static JFrame MainFrame;
	private static JMenu PluginMenu;
	private static JComboBox NameCombo;
	private static Vector vecNameList = new Vector();
	private static IrcCore Irc;

	//半角カナ（U+FF61～U+FF9F）に対応する全角文字
	private static final String FULL_KANA =
		"。「」、・ヲァィゥェォャュョッーアイウエオカキクケコサシスセソタチツテト"
		+ "ナニヌネノハヒフヘホマミムメモヤユヨラリルレロワン゛゜";

	public static void setIrcCore(IrcCore tmpIrc) {
		Irc = tmpIrc;
	}

	/**
	 * メイン画面の表示
	 */
	public static void main(String strTitle) {
		MainFrame = new JFrame(strTitle + " " + IrcCore.strVersion);
		MainFrame.setIconImage(IrcCore.TakeLogoImage);
		MainFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		MainFrame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				normevio.close();
			}
		});

		JMenuBar MenuBar = new JMenuBar();
		PluginMenu = new JMenu("プラグイン");
		MenuBar.add(PluginMenu);
		MainFrame.setJMenuBar(MenuBar);

		tb1 = new JTabbedPane();
		tb1.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				if (tb1.getSelectedIndex() >= 0) {
					IrcCore.setMYROOM(tb1.getTitleAt(tb1.getSelectedIndex()));
				}
			}
		});
		MainFrame.getContentPane().add(tb1, BorderLayout.CENTER);

		//発言欄
		NameCombo = new JComboBox();
		final JTextField InputField = new JTextField();
		InputField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String strText = InputField.getText();
				if ("".equals(strText)) {
					return;
				}
				String strName = (String) NameCombo.getSelectedItem();
				strName = (strName == null || "".equals(strName)) ? "" : strName + "：";
				IrcCore.MessageSend("PRIVMSG " + IrcCore.getMYROOM() + " ", harfToFull(strText), harfToFull(strName));
				InputField.setText("");
			}
		});
		JButton JoinButton = new JButton("入室");
		JoinButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String strChannel = JOptionPane.showInputDialog(MainFrame, "ルーム名", "#");
				if (strChannel != null && !"".equals(strChannel.trim())) {
					normevio.setJoinChannel(strChannel.trim());
				}
			}
		});
		JButton PartButton = new JButton("退室");
		PartButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (!"未入室".equals(IrcCore.getMYROOM())) {
					normevio.setPartChannel(IrcCore.getMYROOM());
				}
			}
		});
		JPanel ButtonPanel = new JPanel();
		ButtonPanel.add(JoinButton);
		ButtonPanel.add(PartButton);
		JPanel InputPanel = new JPanel(new BorderLayout());
		InputPanel.add(NameCombo, BorderLayout.WEST);
		InputPanel.add(InputField, BorderLayout.CENTER);
		InputPanel.add(ButtonPanel, BorderLayout.EAST);
		MainFrame.getContentPane().add(InputPanel, BorderLayout.SOUTH);

		setTableTab("未入室", "");
		setNewNameList(getVecFromCsv(IrcCore.getValues("CaracterName")));
		setNewPlugin();

		MainFrame.setSize(640, 480);
		MainFrame.setVisible(true);
	}

	/**
	 * ルームのタブを追加し、ルームの情報を登録する
	 */
	public static void setTableTab(String strChannel, String strText) {
		IrcCore.setMYROOM(strChannel);
		JTextArea Textarea = new JTextArea(strText);
		Textarea.setEditable(false);
		Textarea.setLineWrap(true);
		DefaultListModel ListModel = new DefaultListModel();
		JList NickList = new JList(ListModel);
		JPanel UsrPanel = new JPanel(new BorderLayout());
		UsrPanel.add(new JScrollPane(NickList), BorderLayout.CENTER);
		JPanel CannelPanel = new JPanel(new BorderLayout());
		CannelPanel.add(new JScrollPane(Textarea), BorderLayout.CENTER);
		CannelPanel.add(UsrPanel, BorderLayout.EAST);

		File DirPath = new File("log");
		IrcCore.setNickListmodel(ListModel);
		IrcCore.setNickList(NickList);
		IrcCore.setUsrPanel(UsrPanel);
		IrcCore.setTextarea(Textarea);
		IrcCore.setCannelPanel(CannelPanel);
		IrcCore.setDirPath(DirPath);
		IrcCore.setNowFile(new File(DirPath, strChannel.replaceAll("[^0-9A-Za-z_-]", "_") + ".log"));
		IrcCore.setNickView(true);
		IrcCore.setSaveLog("true".equals(IrcCore.getValues("SaveLog")));

		tb1.addTab(strChannel, CannelPanel);
		tb1.setSelectedComponent(CannelPanel);
	}

	/**
	 * ルームのタブを削除する（タブがなくなれば未入室に戻る）
	 */
	public static void setTableRemove(String strChannel) {
		for (int i = 0; i < tb1.getTabCount(); i++) {
			if (strChannel.equalsIgnoreCase(tb1.getTitleAt(i))) {
				tb1.removeTabAt(i);
				IrcCore.hashRoom.remove(strChannel.toLowerCase());
				break;
			}
		}
		if (tb1.getTabCount() == 0) {
			setTableTab("未入室", "");
		}
	}

	public static void setTakeFrame(boolean blnVisible) {
		if (MainFrame != null) {
			MainFrame.setVisible(blnVisible);
		}
	}

	public Image getImage(String strImage) {
		return NaviGate.getImage(strImage, this);
	}

	public void setShowWarningMessageDialog(String strMsg) {
		JOptionPane.showMessageDialog(IrcCore.JDialogBaseFrame, strMsg, "たけとんぼ", JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * 半角カナを全角にする（濁点、半濁点は前の文字とまとめる）
	 */
	public static String harfToFull(String strText) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < strText.length(); i++) {
			char c = strText.charAt(i);
			if (c < '\uFF61' || c > '\uFF9F') {
				sb.append(c);
				continue;
			}
			char full = FULL_KANA.charAt(c - '\uFF61');
			char next = i + 1 < strText.length() ? strText.charAt(i + 1) : 0;
			if (next == '\uFF9E' && full == 'ウ') {
				full = 'ヴ';
				i++;
			} else if (next == '\uFF9E' && "カキクケコサシスセソタチツテトハヒフヘホ".indexOf(full) >= 0) {
				full++;
				i++;
			} else if (next == '\uFF9F' && "ハヒフヘホ".indexOf(full) >= 0) {
				full += 2;
				i++;
			}
			sb.append(full);
		}
		return sb.toString();
	}

	/**
	 * カンマ区切りの文字列をVectorにする
	 */
	public static Vector getVecFromCsv(String strCsv) {
		Vector vecRet = new Vector();
		if (strCsv != null) {
			String[] strItems = strCsv.split(",");
			for (int i = 0; i < strItems.length; i++) {
				if (!"".equals(strItems[i].trim())) {
					vecRet.add(strItems[i].trim());
				}
			}
		}
		return vecRet;
	}

	/**
	 * キャラクター名の一覧
	 */
	public static Vector getNameList() {
		return new Vector(vecNameList);
	}

	public static void setNewNameList(Vector vecNewNameList) {
		vecNameList = new Vector(vecNewNameList);
		if (NameCombo != null) {
			NameCombo.removeAllItems();
			NameCombo.addItem("");
			for (int i = 0; i < vecNameList.size(); i++) {
				NameCombo.addItem(vecNameList.get(i));
			}
		}
	}

	/**
	 * プラグインメニューを作り直す（選ぶと jp.<unit>; を実行）
	 */
	public static void setNewPlugin() {
		if (PluginMenu == null) {
			return;
		}
		PluginMenu.removeAll();
		for (int i = 0; i < IrcCore.vecJpList.size(); i++) {
			final String strUnit = (String) IrcCore.vecJpList.get(i);
			String strName = (String) IrcCore.hashName.get(strUnit);
			JMenuItem Item = new JMenuItem(strName == null ? strUnit : strName);
			Item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					UnitBaseCtrl.JpCommandRunning("jp." + strUnit + ";");
				}
			});
			PluginMenu.add(Item);
		}
	}
}
