package jp.brisarex;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * NaviGateの画面：ユニットのツリー、接続リンクの一覧、メッセージ表示
 */
public class NaviGateFrame extends JFrame {

	//ユニットツリー（画面より先に登録されることがあるので共有）
	private static DefaultTreeModel TreeModel = new DefaultTreeModel(new DefaultMutableTreeNode("jp"));

	//接続リンクの一覧
	private DefaultListModel ConnModel = new DefaultListModel();

	public NaviGateFrame() {
		super("NaviGate");
		JTree UnitTree = new JTree(TreeModel);
		JSplitPane Split = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
				new JScrollPane(UnitTree), new JScrollPane(new JList(ConnModel)));
		Split.setResizeWeight(0.7);
		getContentPane().add(Split, BorderLayout.CENTER);
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				NaviGate.Close();
			}
		});
		setSize(300, 400);
		NaviGate.setTreeRepaint();
		setUnitViewUpdate();
	}

	public void setShowErrorMsgDialog(String strMsg) {
		JOptionPane.showMessageDialog(this, strMsg, "NaviGate", JOptionPane.ERROR_MESSAGE);
	}

	public void setShowInformationMsgDialog(String strMsg) {
		JOptionPane.showMessageDialog(this, strMsg, "NaviGate", JOptionPane.INFORMATION_MESSAGE);
	}

	public void setShowWarningMsgDialog(String strMsg) {
		JOptionPane.showMessageDialog(this, strMsg, "NaviGate", JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * ユニットパスのリストからツリーを作り直す
	 */
	public static void setRootNode(Vector vecNode) {
		DefaultMutableTreeNode RootNode = new DefaultMutableTreeNode("jp");
		for (int i = 0; i < vecNode.size(); i++) {
			String[] strParts = ((String) vecNode.get(i)).split("[.]");
			DefaultMutableTreeNode Node = RootNode;
			for (int j = 1; j < strParts.length; j++) {
				DefaultMutableTreeNode Child = null;
				Enumeration enmChild = Node.children();
				while (enmChild.hasMoreElements()) {
					DefaultMutableTreeNode tmpNode = (DefaultMutableTreeNode) enmChild.nextElement();
					if (strParts[j].equals(tmpNode.getUserObject())) {
						Child = tmpNode;
					}
				}
				if (Child == null) {
					Child = new DefaultMutableTreeNode(strParts[j]);
					Node.add(Child);
				}
				Node = Child;
			}
		}
		TreeModel.setRoot(RootNode);
	}

	/**
	 * jplinkの接続リストを表示する
	 */
	public void setUnitViewUpdate() {
		ConnModel.clear();
		for (int i = 0; i < jplink.size(); i++) {
			ConnModel.addElement(jplink.get(i));
		}
	}
}
