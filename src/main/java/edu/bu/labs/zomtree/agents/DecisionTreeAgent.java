package edu.bu.labs.zomtree.agents;

import edu.bu.labs.zomtree.features.Features;
import edu.bu.labs.zomtree.features.quality.Entropy;
import edu.bu.labs.zomtree.linalg.Matrix;

import java.util.HashMap;
import java.util.Map;

/**
 * The survival player with a decision tree for its classifier. Each node splits on the feature
 * whose split gains the most information about the labels of its rows; a node whose labels are
 * pure, or that no split improves, is a leaf answering the majority label of its rows.
 */
public class DecisionTreeAgent
    extends SurvivalAgent
{

    /**
     * The kind of each column of Features.getFeatureVector: two Gaussian draws, then two category
     * indices.
     */
    private static final Features.FeatureType[] FEATURE_TYPES = new Features.FeatureType[]{
        Features.FeatureType.CONTINUOUS,
        Features.FeatureType.CONTINUOUS,
        Features.FeatureType.DISCRETE,
        Features.FeatureType.DISCRETE
    };

    /**
     * A continuous feature tries at most this many thresholds at a node, spread over its sorted
     * values, so that large training sets stay fast to train on.
     */
    private static final int MAX_NUM_THRESHOLDS = 16;

    ///////////////////////////////////////////// Tree /////////////////////////////////////////////

    private static abstract class Node
    {
        private final int majorityLabel;

        public Node(int majorityLabel)
        {
            this.majorityLabel = majorityLabel;
        }

        protected int getMajorityLabel()
        {
            return this.majorityLabel;
        }

        public abstract int predict(Matrix featVec);
    }

    private static class LeafNode
        extends Node
    {
        public LeafNode(int majorityLabel)
        {
            super(majorityLabel);
        }

        @Override
        public int predict(Matrix featVec)
        {
            return this.getMajorityLabel();
        }
    }

    /**
     * One child per value seen in training; an unseen value answers this node's majority label.
     */
    private static class DiscreteNode
        extends Node
    {
        private final int               featureIdx;
        private final Map<Double, Node> children;

        public DiscreteNode(int majorityLabel, int featureIdx, Map<Double, Node> children)
        {
            super(majorityLabel);
            this.featureIdx = featureIdx;
            this.children = children;
        }

        @Override
        public int predict(Matrix featVec)
        {
            Node child = this.children.get(featVec.get(0, this.featureIdx));
            return child == null ? this.getMajorityLabel() : child.predict(featVec);
        }
    }

    /**
     * Rows whose value is at most the threshold go left, the others right.
     */
    private static class ContinuousNode
        extends Node
    {
        private final int    featureIdx;
        private final double threshold;
        private final Node   leChild;
        private final Node   gtChild;

        public ContinuousNode(int majorityLabel, int featureIdx, double threshold, Node leChild, Node gtChild)
        {
            super(majorityLabel);
            this.featureIdx = featureIdx;
            this.threshold = threshold;
            this.leChild = leChild;
            this.gtChild = gtChild;
        }

        @Override
        public int predict(Matrix featVec)
        {
            return (featVec.get(0, this.featureIdx) <= this.threshold ? this.leChild : this.gtChild).predict(featVec);
        }
    }

    ///////////////////////////////////////////// Fields /////////////////////////////////////////////

    private Node root;

    /////////////////////////////////////// Constructor  /////////////////////////////////////////

    public DecisionTreeAgent(int playerNum,
                             String[] args)
    {
        super(playerNum, args);
        this.root = null;
    }

    ////////////////////////////////////////////// ML ////////////////////////////////////////////

    @Override
    public void train(Matrix X, Matrix y)
    {
        try
        {
            this.root = DecisionTreeAgent.grow(X, y);
        } catch (Exception e)
        {
            e.printStackTrace();
            System.exit(-1);
        }
    }

    @Override
    public int predict(Matrix featVec)
    {
        return this.root.predict(featVec);
    }

    //////////////////////////////////////////// Helpers ////////////////////////////////////////////

    private static Node grow(Matrix X, Matrix y) throws Exception
    {
        // labels are 0.0 (human) and 1.0 (zombie), so their sum counts the zombies; a tie is human
        int majorityLabel = (2 * y.sum().item() > y.getShape().getNumRows()) ? 1 : 0;
        double entropy = Entropy.entropy(y);
        if(entropy == 0.0)
        {
            return new LeafNode(majorityLabel);
        }

        int bestFeatureIdx = -1;
        double bestThreshold = 0.0;
        double bestGain = 0.0;
        for(int featureIdx = 0; featureIdx < X.getShape().getNumCols(); ++featureIdx)
        {
            Matrix values = X.getCol(featureIdx).unique().getFirst();
            if(FEATURE_TYPES[featureIdx] == Features.FeatureType.DISCRETE)
            {
                double gain = entropy;
                for(int valueIdx = 0; valueIdx < values.getShape().getNumRows(); ++valueIdx)
                {
                    gain -= DecisionTreeAgent.weightedEntropy(y, X.getRowMaskEq(values.get(valueIdx, 0), featureIdx));
                }
                if(gain > bestGain)
                {
                    bestGain = gain;
                    bestFeatureIdx = featureIdx;
                }
            } else
            {
                // thresholds lie halfway between neighbouring sorted values, so both sides hold rows
                int numGaps = values.getShape().getNumRows() - 1;
                int numThresholds = Math.min(numGaps, MAX_NUM_THRESHOLDS);
                for(int thresholdIdx = 0; thresholdIdx < numThresholds; ++thresholdIdx)
                {
                    int gapIdx = thresholdIdx * numGaps / numThresholds;
                    double threshold = (values.get(gapIdx, 0) + values.get(gapIdx + 1, 0)) / 2.0;
                    double gain = entropy
                        - DecisionTreeAgent.weightedEntropy(y, X.getRowMaskLe(threshold, featureIdx))
                        - DecisionTreeAgent.weightedEntropy(y, X.getRowMaskGt(threshold, featureIdx));
                    if(gain > bestGain)
                    {
                        bestGain = gain;
                        bestFeatureIdx = featureIdx;
                        bestThreshold = threshold;
                    }
                }
            }
        }

        if(bestFeatureIdx == -1)
        {
            return new LeafNode(majorityLabel);
        }

        if(FEATURE_TYPES[bestFeatureIdx] == Features.FeatureType.DISCRETE)
        {
            Map<Double, Node> children = new HashMap<Double, Node>();
            Matrix values = X.getCol(bestFeatureIdx).unique().getFirst();
            for(int valueIdx = 0; valueIdx < values.getShape().getNumRows(); ++valueIdx)
            {
                Matrix rowMask = X.getRowMaskEq(values.get(valueIdx, 0), bestFeatureIdx);
                children.put(values.get(valueIdx, 0), DecisionTreeAgent.grow(X.filterRows(rowMask), y.filterRows(rowMask)));
            }
            return new DiscreteNode(majorityLabel, bestFeatureIdx, children);
        }

        Matrix leMask = X.getRowMaskLe(bestThreshold, bestFeatureIdx);
        Matrix gtMask = X.getRowMaskGt(bestThreshold, bestFeatureIdx);
        return new ContinuousNode(majorityLabel, bestFeatureIdx, bestThreshold,
                                  DecisionTreeAgent.grow(X.filterRows(leMask), y.filterRows(leMask)),
                                  DecisionTreeAgent.grow(X.filterRows(gtMask), y.filterRows(gtMask)));
    }

    /**
     * The entropy of the labels of the rows in rowMask, weighted by their share of all the rows.
     */
    private static double weightedEntropy(Matrix y, Matrix rowMask) throws Exception
    {
        Matrix childY = y.filterRows(rowMask);
        return Entropy.entropy(childY) * ((double) childY.getShape().getNumRows() / y.getShape().getNumRows());
    }
}
