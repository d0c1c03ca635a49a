/*
 * Collects labelled feature vectors in one process-wide instance and turns them, once, into a
 * design matrix and a label column for training. Callers add row vectors tagged human or zombie
 * through add. The first getMatrixData call marks the store as requested, after which add ignores
 * new vectors and getMatrixData returns null. Each public method is synchronized, so producers and
 * the consumer can run on different threads.
 */
package edu.bu.labs.zomtree;

import edu.bu.labs.zomtree.features.Features;
import edu.bu.labs.zomtree.linalg.Matrix;
import edu.bu.labs.zomtree.utils.Pair;

import java.util.LinkedList;
import java.util.List;

public class TrainingData
{

    ///////////////////////////////////////// Fields ///////////////////////////////////////////////

    private List<Matrix> humanFeatureVecs;
    private List<Matrix> zombieFeatureVecs;
    /**
     * Set by the first getMatrixData call and never cleared; once set, it freezes both lists.
     */
    private boolean      requested;

    ///////////////////////////////////////// Getters/Setters //////////////////////////////////////

    private List<Matrix> getHumanFeatureVecs()
    {
        return this.humanFeatureVecs;
    }

    private List<Matrix> getZombieFeatureVecs()
    {
        return this.zombieFeatureVecs;
    }

    public synchronized boolean beenRequested()
    {
        return this.requested;
    }

    public synchronized void request()
    {
        this.requested = true;
    }

    ///////////////////////////////////////// Constructor //////////////////////////////////////////

    public TrainingData()
    {
        this.humanFeatureVecs = new LinkedList<Matrix>();
        this.zombieFeatureVecs = new LinkedList<Matrix>();
        this.requested = false;
    }

    ///////////////////////////////////////// Public Methods //////////////////////////////////////

    public synchronized void add(Matrix fv,
                                 boolean ishuman)
    {
        // Vectors added after the matrices were built are dropped, since they could never reach
        // the returned data.
        if( !this.beenRequested() )
        {
            (ishuman ? this.getHumanFeatureVecs() : this.getZombieFeatureVecs()).add(fv);
        }
    }

    public synchronized Pair<Matrix, Matrix> getMatrixData()
    {
        Pair<Matrix, Matrix> X_y = null;

        if( !this.beenRequested() )
        {
            this.request();

            // Humans fill the first rows with label 0.0 and zombies the rows after them with label
            // 1.0; for example, 3 humans and 2 zombies give rows 0–2 labelled 0 and rows 3–4
            // labelled 1.
            int numExamples = (this.getHumanFeatureVecs().size() + this.getZombieFeatureVecs().size());
            Matrix X = Matrix.zeros(numExamples,
                                    Features.getNumFeatures());
            Matrix y = Matrix.zeros(numExamples,
                                    1);

            int rx = 0;
            for(Matrix featVec : this.getHumanFeatureVecs())
            {
                try
                {
                    y.set(rx, 0, 0.0);
                    // Only row 0 of each vector is read, so each vector is treated as a single row
                    // whose width must fit the columns of X; an IndexOutOfBoundsException here
                    // ends the process.
                    for(int cx = 0; cx < featVec.getShape().getNumCols(); ++cx)
                    {
                        X.set(rx, cx, featVec.get(0, cx));
                    }
                } catch (IndexOutOfBoundsException e)
                {
                    e.printStackTrace();
                    System.exit(-1);
                }

                ++rx;
            }

            for(Matrix featVec : this.getZombieFeatureVecs())
            {

                try
                {
                    y.set(rx, 0, 1.0);
                    for(int cx = 0; cx < featVec.getShape().getNumCols(); ++cx)
                    {
                        X.set(rx, cx, featVec.get(0, cx));
                    }
                } catch (IndexOutOfBoundsException e)
                {
                    e.printStackTrace();
                    System.exit(-1);
                }

                ++rx;
            }

            X_y = new Pair<Matrix, Matrix>(X, y);
        }

        return X_y;
    }

    ///////////////////////////////////////// Singleton Stuff //////////////////////////////////////

    private static TrainingData singletonInstance = null;

    /**
     * Creates the shared instance lazily on the first call; every later caller, including
     * SurvivalAgent when it enters phase two, gets the same object.
     */
    public static synchronized TrainingData getTrainingData()
    {
        if(TrainingData.singletonInstance == null)
        {
            synchronized(TrainingData.class) {
                if(TrainingData.singletonInstance == null) {
                    TrainingData.singletonInstance = new TrainingData();
                }
            }
        }
        return TrainingData.singletonInstance;
    }

}
