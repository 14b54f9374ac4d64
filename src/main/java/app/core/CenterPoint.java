/*
 * A candidate center with an averaged module size and the number of estimates merged into it.
 * isNear tests whether a new estimate lands on it, and combineEstimate returns a new point holding
 * the running means.
 */
package app.core;

/**
 * 中心点表示潜在的中心
 * 由多个点的估计值聚合而成
 */
public final class CenterPoint extends ImagePoint {

    public final float estimatedModuleSize;
    public final int count;

    public CenterPoint(float posX, float posY, float estimatedModuleSize) {
        this(posX, posY, estimatedModuleSize, 1);
    }

    public CenterPoint(float posX, float posY, float estimatedModuleSize, int count) {
        super(posX, posY);
        this.estimatedModuleSize = estimatedModuleSize;
        this.count = count;
    }


    /**
     * moduleSize is the position tolerance on both axes. Sizes then match if they differ by at
     * most 1 or by no more than the stored estimate.
     */
    public boolean isNear(float moduleSize, float centerY, float centerX) {
        // 第一个参数同时作为位置误差和模块大小
        if (Math.abs(centerY - getY()) <= moduleSize && Math.abs(centerX - getX()) <= moduleSize) {
            float moduleSizeDiff = Math.abs(moduleSize - estimatedModuleSize);
            return moduleSizeDiff <= 1.0f || moduleSizeDiff <= estimatedModuleSize;
        }
        return false;
    }


    /**
     * Count-weighted mean; note the y-then-x order. Count 2 at x=10 plus newX 13 gives (2*10+13)/3
     * = 11. This instance is left unchanged.
     */
    public CenterPoint combineEstimate(float newY, float newX, float newModule) {
        int newCount = count + 1;
        float sumX = count * getX() + newX;
        float combinedY = (count * getY() + newY) / (float) newCount;
        float combinedModule = (count * estimatedModuleSize + newModule) / (float) newCount;
        return new CenterPoint(sumX / (float) newCount, combinedY, combinedModule, newCount);
    }

    public int getCount() {
        return count;
    }

    public float getEstimatedModuleSize() {
        return estimatedModuleSize;
    }

}
