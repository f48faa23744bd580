/*
 * Reports a user's counts of assigned, completed and cancelled orders, along with benefit, expense
 * and remaining figures, as a dataType 6 message.
 */
package nn.srv;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root public class nrEstm extends nrData {
	public nrEstm() {		
		super();
		this.dataType = 6;
	}
	public nrEstm(String user, int assign, int complete, int cancel, int benefit, int expense, int remain) {		
		super();
		this.dataType = 6;
		mAssign = assign;
		mComplete = complete;
		mCancel = cancel;
		mBenefit = benefit;
		mExpense = expense;
		mRemain = remain;
		mUser = user;
	}
	@Element(required = false) public String mUser = null;
	/**
	 * Unlike mUser, these six elements use the default of required, so Simple XML fails to read a
	 * message that lacks any of them.
	 */
	@Element public int mAssign = 0;
	@Element public int mComplete = 0;
	@Element public int mCancel = 0;
	@Element public int mBenefit = 0;
	@Element public int mExpense = 0;
	@Element public int mRemain = 0;
}
