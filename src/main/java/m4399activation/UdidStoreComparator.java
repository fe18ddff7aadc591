package m4399activation;

import java.util.Comparator;

/**
 * Orders a manager's stores by their own compareTo: the highest priority first.
 */
public class UdidStoreComparator implements Comparator<UdidUtils.UdidManager.UdidStore> {

    public UdidStoreComparator(UdidUtils.UdidManager manager) {
    }

    @Override
    public int compare(UdidUtils.UdidManager.UdidStore lhs, UdidUtils.UdidManager.UdidStore rhs) {
        return lhs.compareTo(rhs);
    }
}
