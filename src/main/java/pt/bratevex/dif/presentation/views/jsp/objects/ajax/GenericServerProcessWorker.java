/*
 * Runs an IServerProcessExecutor as a single-run job and records its progress so that later
 * requests can poll it. getInstance keeps one worker per key in the session, returning the stored
 * one or creating, storing and starting a new one. While it runs, the executor reports through the
 * notify methods and may mark the process ended or failed; executeEachTime settles the outcome
 * from the counters if it did not. getResult turns the state into a ServerProcessResult, and
 * getResultAndCleanupAfterFinish also empties the session slot once the process is finished, so
 * the next getInstance builds a fresh worker.
 */
package pt.bratevex.dif.presentation.views.jsp.objects.ajax;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.utils.jobs.SingleRunJob;

public class GenericServerProcessWorker extends SingleRunJob implements IServerProcessNotifier {

    /**
     * Used to read the language and to store or clear this worker under sessionID.
     */
    protected final IDIFSession session;

    private final IServerProcessExecutor executor;
    private final Map<String, Object>  params;
    private final Map<String, String>    props      = new HashMap<String, String>();
    /**
     * Session attribute key this worker is stored under.
     */
    private final String               sessionID;
    /**
     * Set when the worker is constructed, not when the executor begins.
     */
    private final Date                 startDate  = new Date();

    private final boolean              started    = true;
    /**
     * getInstance always passes true, so every worker it creates is started at once.
     */
    protected boolean            startImmediately = true;
    private String                     actionDescription = null;
    private Date                       conclusionDate     = null;
    /**
     * Together with total = 1, an executor that returns without reporting progress is judged
     * failed, because 1 > 0.
     */
    private Integer                    current            = 0;
    private boolean                    ended              = false;
    private boolean                    failed             = false;
    private List<String>               logLines           = new ArrayList<String>();
    private Integer     total        = 1;

    public GenericServerProcessWorker(IServerProcessExecutor executor, IDIFSession session, String sessionID, Map<String, Object> params,
            boolean startImmediately, boolean mustHaveEncryptedDataAccess) {

        super(session, mustHaveEncryptedDataAccess);

        // Store the parameters
        this.params = params;
        this.session = session;
        this.sessionID = sessionID;
        this.executor = executor;
        this.startImmediately = startImmediately;
    }

    /**
     * Synchronized on the class, so two concurrent callers with the same key cannot both find an
     * empty slot and each create and start a worker.
     */
    public static synchronized GenericServerProcessWorker getInstance(IServerProcessExecutor executor,
            IDIFSession session, String sessionID,
            Map<String, Object> params,
            boolean mustHaveEncryptedDataAccess) {

        // First check if there is a worker in the session
        Object workerInSession = session.getAttribute(sessionID);
        // Anything other than a worker stored under this key makes the cast throw
        // ClassCastException.
        if (workerInSession != null) {

            // If there is, return it
            return (GenericServerProcessWorker) workerInSession;
        } else {

            // If not, create a new worker
            GenericServerProcessWorker newWorkerInstance = new GenericServerProcessWorker(executor, session,
                    sessionID, params, true, mustHaveEncryptedDataAccess);

            // Store the instance in the session
            session.addAttribute(sessionID, newWorkerInstance);

            if (newWorkerInstance.startImmediately) {

                // Start the job
                newWorkerInstance.start();
            }

            return newWorkerInstance;
        }
    }

    /**
     * Progress is reset before each run so values from an earlier run are not reported; returns
     * false only when the executor throws.
     */
    protected boolean executeEachTime() throws Exception {

        try {

            setActionDescription(null);
            setCurrent(0);
            setTotal(1);

            executor.execute(this, getParams(), getLanguage());

            // When the executor did not mark the outcome itself, the counters decide: current 3 of
            // total 5 gives failed, and 5 of 5 gives ended.
            if (!ended && !failed) {
                if (total > current) {
                    setProcessFailed();
                } else {
                    setProcessEnded();
                }
            }

        } catch (Exception e) {

            // The exception is printed and absorbed, so callers see only the failed state and the
            // false return.
            e.printStackTrace();
            setProcessFailed();
            return false;
        }

        return true;
    }

    public String getLanguage() {

        return session.getLanguage();
    }

    public Map<String, Object> getParams() {

        return params;
    }

    public Map<String, String> getProps() {

        return props;
    }

    public ServerProcessResult getResult() {

        ServerProcessResult result = new ServerProcessResult();
        // ended is checked first, so a worker with both flags set reports ended, not failed.
        if (ended) {
            result.setHasEnded(true);
        } else if (failed) {
            result.setHasFailed(true);
        } else
            result.setHasStarted(true);

        result.setProps(props);
        result.setStartDate(startDate);
        result.setFinishDate(conclusionDate);
        result.setTotalCount(total);
        result.setCurrentCount(current);
        result.setCurrentActionDescription(actionDescription);
        result.setLogLines(logLines);

        return result;
    }

    /**
     * Returns the result from the process(and clears the session just between functions to get the process status)
     *
     * @return the process result
     */
    public ServerProcessResult getResultAndCleanupAfterFinish() {

        ServerProcessResult result = getResult();
        if (result.isHasEnded() || result.isHasFailed()) {
            // Storing null frees the key, so the next getInstance sees no worker and creates a new
            // one.
            session.addAttribute(sessionID, null);
        }

        return result;
    }

    public void notify(Integer current, Integer total) {

        notify(null, current, total);
    }

    public void notify(String message, Integer current) {

        // Keeps the current total, since setTotal gets the field itself, and unlike the
        // three-argument form it never ends the process.
        setActionDescription(message);
        setCurrent(current);
        setTotal(total);
    }

    public void notify(String message, Integer current,
            Integer total) {

        setActionDescription(message);
        setCurrent(current);
        setTotal(total);

        // Reaching the total ends the process, e.g. current 10 and total 10; a null current or
        // total throws NullPointerException on unboxing.
        if (current >= total)
            setProcessEnded();
    }

    public void setActionDescription(String actionDescription) {

        this.actionDescription = actionDescription;
    }

    public void setCurrent(Integer current) {

        this.current = current;
    }

    public void setLogLines(List<String> logLines) {

        this.logLines = logLines;
    }

    public void setProcessEnded() {

        this.ended = true;
        // setProcessEnded and setProcessFailed both stamp the conclusion date, so whichever is
        // called last sets it.
        conclusionDate = new Date();
    }

    public void setProcessFailed() {

        this.failed = true;
        conclusionDate = new Date();
    }

    public void setTotal(Integer total) {

        this.total = total;
    }

}
