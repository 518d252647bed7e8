/*
 * A repeating timer step that scrolls a WheelView by a shrinking amount. Each run moves the wheel
 * by a tenth of the distance left, at least one unit, and posts message 1000. It stops with
 * message 3000 once one unit or less is left or, for a non-looping wheel, when the step would
 * reach an end limit.
 */
package unnamed;

import com.contrarywind.view.WheelView;

import java.util.TimerTask;

public final class WheelScrollTask extends TimerTask {

    private final WheelView wheelView;
    private int initialScroll;
    private int remainingScroll;
    private int scrollStep;

    public WheelScrollTask(WheelView wheelView, int initialScroll) {
        this.wheelView = wheelView;
        this.initialScroll = initialScroll;
        // MAX_VALUE marks a task that has not run yet; the first run replaces it with
        // initialScroll.
        this.remainingScroll = Integer.MAX_VALUE;
        this.scrollStep = 0;
    }

    @Override
    public final void run() {
        if (this.remainingScroll == Integer.MAX_VALUE)
            this.remainingScroll = this.initialScroll;
        // The cast truncates toward zero, so 45 gives 4 and -45 gives -4; a result of 0 becomes 1
        // or -1, so the scroll always progresses.
        this.scrollStep = (int) (this.remainingScroll * 0.1F);
        if (this.scrollStep == 0)
            if (this.remainingScroll < 0)
                this.scrollStep = -1;
            else
                this.scrollStep = 1;
        if (Math.abs(this.remainingScroll) <= 1) {
            this.wheelView.cancelFuture();
            this.wheelView.getHandler().sendEmptyMessage(3000);
            return;
        }
        this.wheelView.setTotalScrollY(this.wheelView.getTotalScrollY() + this.scrollStep);
        // The bounds check applies only when isLoop() is false. Example: initPosition 2, itemHeight 40
        // and 10 items give limits of -80 and 280.
        if (!this.wheelView.isLoop()) {
            float itemHeight = this.wheelView.getItemHeight();
            float topLimit = -this.wheelView.getInitPosition() * itemHeight;
            float bottomLimit = (-this.wheelView.getInitPosition() + this.wheelView.getItemsCount() - 1) * itemHeight;
            if (this.wheelView.getTotalScrollY() <= topLimit || this.wheelView.getTotalScrollY() >= bottomLimit) {
                this.wheelView.setTotalScrollY(this.wheelView.getTotalScrollY() - this.scrollStep);
                this.wheelView.cancelFuture();
                this.wheelView.getHandler().sendEmptyMessage(3000);
                return;
            }
        }
        this.wheelView.getHandler().sendEmptyMessage(1000);
        this.remainingScroll = this.remainingScroll - this.scrollStep;
    }

}
